package com.prineza.geograpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineza.geograpp.utils.GeograppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// "About" page
public class AboutActivity extends AppCompatActivity
{
    // Overriding default callback method (called when the activity is created)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Applies the chosen language before setContentView, so the layout and every getString
        // below use it.
        super.onCreate(savedInstanceState);
        // Set the language displayed in the app according to the user choice
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The returned locale drives the spacing rule below and the date format of the last
        // update.
        Locale newLocale = GeograppUtils.setLanguage(settings, this);
        // Binding the main UI
        setContentView(R.layout.about);
        // Put in the authorship paragraph its content (with some specific parts clickable so...)
        TextView authorship = findViewById(R.id.authorship);
        String spanTextBefore1 = getString(R.string.about_authorship_1) + " ";
        String spanText1 = getString(R.string.about_authorship_2);
        String spanTextBefore2 = " " + getString(R.string.about_authorship_3) + " ";
        String spanText2 = getString(R.string.about_authorship_4);
        String spanTextBefore3 = getString(R.string.about_authorship_5) + " ";
        String spanText3 = getString(R.string.about_authorship_6);
        String spanTextBefore4 = getString(R.string.about_authorship_7) + " ";
        String spanText4 = getString(R.string.about_authorship_8);
        String spanTextAfter = getString(R.string.about_authorship_9);
        // Add a leading space to some texts around the clickable texts to avoid no space between links and texts if the language is not Spanish
        if (!newLocale.getLanguage().equals("es"))
        {
            // This must happen before the join and before the offsets are computed, because the
            // offsets read these padded lengths.
            spanTextBefore4 = " " + spanTextBefore4;
            spanTextAfter = " " + spanTextAfter;
        }
        SpannableString span = new SpannableString(spanTextBefore1 + spanText1 + spanTextBefore2 + spanText2 + spanTextBefore3 + spanText3 + spanTextBefore4 + spanText4 + spanTextAfter);
        // Make specific parts clickable
        ClickableSpan clickableSpan1 = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                // Open the Wikipedia page in a WebView
                Intent i = new Intent(AboutActivity.this, WebViewActivity.class);
                // The title capitalises only the first character of the link text, and it throws
                // if that string resource is empty.
                i.putExtra("web_view_url", getString(R.string.about_wikipedia_url));
                i.putExtra("web_view_title", (getString(R.string.about_authorship_2).substring(0, 1).toUpperCase() + getString(R.string.about_authorship_2).substring(1)));
                startActivity(i);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                // Open details of the CC0 license in a WebView
                Intent i = new Intent(AboutActivity.this, WebViewActivity.class);
                i.putExtra("web_view_url", getString(R.string.about_cc0_license_url));
                i.putExtra("web_view_title", (getString(R.string.about_authorship_4).substring(0, 1).toUpperCase() + getString(R.string.about_authorship_4).substring(1)));
                startActivity(i);
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                // Open details of the 3.0 license in a WebView
                Intent i = new Intent(AboutActivity.this, WebViewActivity.class);
                i.putExtra("web_view_url", getString(R.string.about_3_0_license_url));
                i.putExtra("web_view_title", (getString(R.string.about_authorship_6).substring(0, 1).toUpperCase() + getString(R.string.about_authorship_6).substring(1)));
                startActivity(i);
            }
        };
        ClickableSpan clickableSpan4 = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                // Open details of the 3.0 license in a WebView
                Intent i = new Intent(AboutActivity.this, WebViewActivity.class);
                // This uses the same license URL as the third link; only the title differs.
                i.putExtra("web_view_url", getString(R.string.about_3_0_license_url));
                i.putExtra("web_view_title", (getString(R.string.about_authorship_8).substring(0, 1).toUpperCase() + getString(R.string.about_authorship_8).substring(1)));
                startActivity(i);
            }
        };
        // Set the previous clickable parts
        int start = spanTextBefore1.length();
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted right at its edges.
        span.setSpan(clickableSpan1, start, start + spanText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start += spanText1.length() + spanTextBefore2.length();
        span.setSpan(clickableSpan2, start, start + spanText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start += spanText2.length() + spanTextBefore3.length();
        span.setSpan(clickableSpan3, start, start + spanText3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start += spanText3.length() + spanTextBefore4.length();
        span.setSpan(clickableSpan4, start, start + spanText4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        authorship.setText(span);
        // Make text links clickable
        authorship.setMovementMethod(LinkMovementMethod.getInstance());

        // The span variables are reused for this paragraph. The authorship spans were already
        // applied, so reassigning them leaves that text unchanged.
        TextView news = findViewById(R.id.news);
        // Put in the news paragraph its content (with some specific parts clickable so...)
        spanTextBefore1 = getString(R.string.about_news_1);
        spanText1 = getString(R.string.about_news_2);
        spanTextBefore2 = getString(R.string.about_news_3) + " ";
        spanText2 = getString(R.string.about_news_4);
        // Everything after the second link (version, database version, date) is appended to this
        // one tail piece, so it never shifts the two link offsets.
        String spanTextTail = getString(R.string.about_news_5);
        String databaseVersionLabel = getString(R.string.about_news_6);
        String lastUpdateLabel = getString(R.string.about_news_7);
        // The stored value is read as milliseconds since the epoch.
        Date date = new Date(GeograppUtils.getLastUpdateTime(this));
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, newLocale);
        String pattern = formatter.toPattern();
        // The locale's short pattern is widened to fixed-width fields, for example "M/d/yy"
        // becomes "MM/dd/yyyy". The regexes replace whole runs, so "yy" and "y" both end as
        // "yyyy".
        pattern = pattern.replaceAll("y+", "yyyy");
        pattern = pattern.replaceAll("M+", "MM");
        pattern = pattern.replaceAll("d+", "dd");
        formatter.applyPattern(pattern);
        String lastUpdate = formatter.format(date);
        spanTextTail += " " + GeograppUtils.getVersion(this);
        // A null property is concatenated as the text "null".
        spanTextTail += databaseVersionLabel + " " + GeograppUtils.getProperty("database.version", getApplicationContext()) + lastUpdateLabel + " " + lastUpdate;
        SpannableString span2 = new SpannableString(spanTextBefore1 + spanText1 + spanTextBefore2 + spanText2 + spanTextTail);
        // Make specific parts clickable
        ClickableSpan clickableSpan5 = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                // Open details of the Privacy Policy in a WebView
                Intent i = new Intent(AboutActivity.this, WebViewActivity.class);
                i.putExtra("web_view_url", getString(R.string.privacy_policy_url));
                i.putExtra("web_view_title", getString(R.string.about_news_2));
                startActivity(i);
            }
        };
        ClickableSpan clickableSpan6 = new ClickableSpan()
        {
            @Override
            public void onClick(View textView)
            {
                // Open the current app at the Google Play Store in a WebView
                Intent i = new Intent(AboutActivity.this, WebViewActivity.class);
                i.putExtra("web_view_url", getString(R.string.play_store_url));
                i.putExtra("web_view_title", (getString(R.string.about_news_4).substring(0, 1).toUpperCase() + getString(R.string.about_news_4).substring(1)));
                startActivity(i);
            }
        };
        // Set the previous clickable parts
        int newsStart = spanTextBefore1.length();
        span2.setSpan(clickableSpan5, newsStart, newsStart + spanText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        newsStart += spanText1.length() + spanTextBefore2.length();
        span2.setSpan(clickableSpan6, newsStart, newsStart + spanText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        news.setText(span2);
        // Make text links clickable
        news.setMovementMethod(LinkMovementMethod.getInstance());

        // When clicking the button on the "How to check presence" layout
        LinearLayout checkPresenceButton = findViewById(R.id.check_presence_button);
        checkPresenceButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Open the "How to check presence" activity
                Intent i = new Intent(AboutActivity.this, PresenceActivity.class);
                startActivity(i);
            }
        });

        // LinkedIn ID
        final String linkedinId = GeograppUtils.getProperty("linkedin.id", getApplicationContext());
        // "Follow us" LinkedIn button on the bottom
        ImageView linkedinImageView = findViewById(R.id.linkedin);
        linkedinImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PackageManager packageManager = getPackageManager();
                // A null id property yields a URL ending in "null".
                String linkedinUrl = "https://www.linkedin.com/in/" + linkedinId;
                Intent i;
                try
                {
                    // If the LinkedIn app is installed, open the LinkedIn page through a view intent
                    if (packageManager.getPackageInfo("com.linkedin.android", 0).toString().equals("com.twitter.android"))
                    {
                        i = new Intent(AboutActivity.this, WebViewActivity.class);
                        i.putExtra("web_view_url", linkedinUrl);
                        i.putExtra("web_view_title", "LinkedIn");
                    }
                    else
                    {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedinUrl));
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // Any other case, open the LinkedIn page in a WebView
                    i = new Intent(AboutActivity.this, WebViewActivity.class);
                    i.putExtra("web_view_url", linkedinUrl);
                    i.putExtra("web_view_title", "LinkedIn");
                }
                startActivity(i);
            }
        });
        // "Follow us" Twitter button on the bottom
        ImageView twitterImageView = findViewById(R.id.twitter);
        twitterImageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PackageManager packageManager = getPackageManager();
                Intent i;
                try
                {
                    // If the Twitter app is installed, open the Twitter account through a view intent
                    if (packageManager.getPackageInfo("com.twitter.android", 0).toString().equals("com.twitter.android"))
                    {
                        i = new Intent(AboutActivity.this, WebViewActivity.class);
                        i.putExtra("web_view_url", "https://social.example/app-account");
                        i.putExtra("web_view_title", "Twitter");
                    }
                    else
                    {
                        i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://social.example/app-account"));
                    }
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // Any other case, open the Twitter account in a WebView
                    i = new Intent(AboutActivity.this, WebViewActivity.class);
                    i.putExtra("web_view_url", "https://social.example/app-account");
                    i.putExtra("web_view_title", "Twitter");
                }
                startActivity(i);
            }
        });

        // If the user is directed to this activity comming from the "How to check presence" activity
        boolean fromPresence = getIntent().getBooleanExtra("from_presence", false);
        if (fromPresence)
        {
            // Auto-scrolling down to the custom button that opens the "How to check presence" page
            final ScrollView about_scroll_view = findViewById(R.id.about_scroll_view);
            // The scroll is posted so it runs after layout. Before layout the content height is
            // unknown and fullScroll would not reach the bottom.
            about_scroll_view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    about_scroll_view.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    // Overriding callback method that occurs when pressing the physical/virtual "Back button"
    @Override
    public void onBackPressed()
    {
        // Go to main page
        Intent i = new Intent(AboutActivity.this, StartActivity.class);
        // super is not called, so this activity is not finished directly. With CLEAR_TOP, if
        // StartActivity is already in the task, this activity is removed along with everything
        // else above it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
