/*
 * Shows the app's preference screen, mainly for choosing the language. The activity applies the
 * stored language, inflates a layout that hosts the fragment, and sends Back to StartActivity. The
 * fragment fills the language list with the stored value and labels it, and when the user picks a
 * new language it applies that locale and recreates the activity.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.prineza.geograpp.utils.GeograppUtils;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GeograppUtils.setLanguage(PreferenceManager.getDefaultSharedPreferences(this), this);
        setContentView(R.layout.settings_activity);
    }

    @Override
    public void onBackPressed()
    {
        final Intent intent = new Intent(this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // As on the send screen, Back does not call super; it clears back to StartActivity.
        startActivity(intent);
    }

    public static class GeograppPreferenceFragment extends PreferenceFragment
    {
        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            // The default is "es" only when the device language is Spanish, and "en" otherwise.
            String defaultLanguage = "en";
            if (!Locale.getDefault().getLanguage().equals("es"))
            {
                defaultLanguage = "en";
            }
            else
            {
                defaultLanguage = "es";
            }

            // A stored choice under settings_language_key overrides the device-based default.
            final String languageValue = getPreferenceManager().getSharedPreferences().getString(getString(R.string.settings_language_key), defaultLanguage);
            final ListPreference listPreference = (ListPreference)findPreference(getString(R.string.settings_language_key));
            listPreference.setDefaultValue(languageValue);
            listPreference.setValue(languageValue);

            // Find the position of the stored value to show its label as summary
            final String[] items = getResources().getStringArray(R.array.language_values);
            // After a match, selectedIndex is one past it, so the -1 below picks the matching
            // label. Values and labels are paired by position. If "es" were the second value, the
            // loop would end at 2 and use label 1. With no match it ends at items.length, and the
            // last label is used.
            int selectedIndex = 0;
            boolean found = false;
            while (!found && selectedIndex < items.length)
            {
                found = items[selectedIndex].equals(languageValue);
                selectedIndex++;
            }

            listPreference.setSummary(getResources().getStringArray(R.array.language_options)[selectedIndex - 1]);

            listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // Same positional lookup as above, this time applied to the newly chosen
                    // value.
                    final String[] items = getResources().getStringArray(R.array.language_values);
                    int selectedIndex = 0;
                    boolean found = false;
                    while (!found && selectedIndex < items.length)
                    {
                        found = items[selectedIndex].equals(newValue.toString());
                        selectedIndex++;
                    }
                    preference.setSummary(getResources().getStringArray(R.array.language_options)[selectedIndex - 1]);
                    // The new language becomes the JVM default locale and is put into a fresh
                    // Configuration.
                    Locale myLocale = new Locale(newValue.toString());
                    Locale.setDefault(myLocale);
                    android.content.res.Configuration config = new android.content.res.Configuration();
                    config.locale = myLocale;
                    // From API 25 (N_MR1) the locale goes in as a LocaleList; older versions
                    // update the resources in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                    {
                        final LocaleList localeList = new LocaleList(myLocale);
                        config.setLocales(localeList);
                        (getContext()).createConfigurationContext(config);
                    }
                    else
                    {
                        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                    }
                    // Recreating reloads the screen. Returning true lets the ListPreference store
                    // the new value.
                    getActivity().recreate();
                    return true;
                }
            });
        }
    }
}
