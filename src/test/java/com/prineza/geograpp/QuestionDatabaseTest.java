package com.prineza.geograpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.prineza.geograpp.utils.GeograppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The device's copy of the question database: kept while its version is the app's
 * database.version, copied again from the app when that changes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDatabaseTest {

    @Before
    public void setUp() {
        TestHost.setUp();
        TestHost.goOffline();
    }

    @Test
    public void copyIsReplacedOnlyWhenTheDatabaseVersionChanges() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.config_db_current_version);
        int version = Integer.parseInt(GeograppUtils.getProperty("database.version", context));
        // The host's part: the device's copy differs from the app's in one question
        ClassicPlayer.installQuestions("update question_text set text = 'Old question' where question_id = 1");

        assertEquals("Old question", questionShown());

        prefs.edit().putInt(key, version - 1).commit();
        assertEquals("What is the longest river in Africa?", questionShown());
        assertEquals(version, prefs.getInt(key, 0));
    }

    private static String questionShown() {
        return ((TextView) ClassicPlayer.of(1).page(0).findViewById(R.id.question_text_view)).getText().toString();
    }
}
