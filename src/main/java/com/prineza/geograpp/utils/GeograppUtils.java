/*
 * Static helpers that the app's screens call directly: they pick the UI language, reflect Google
 * silent sign-in in toolbar views and a connected flag, check connectivity, read asset properties
 * and package info, and launch each game mode. The classic, time-trial and resistance launchers
 * open the bundled question database through QuestionDbHelper and count the rows of the question
 * table. They treat row ids as the range 1 to that count. Classic mode draws a limited set of
 * distinct ids, skipping image questions when images cannot be shown, while the other two get a
 * full random ordering of all ids passed to the target activity as an int array extra.
 */
package com.prineza.geograpp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.prineza.geograpp.CapitalsActivity;
import com.prineza.geograpp.GameActivity;
import com.prineza.geograpp.MapActivity;
import com.prineza.geograpp.R;
import com.prineza.geograpp.ResistanceActivity;
import com.prineza.geograpp.TimeTrialActivity;
import com.prineza.geograpp.data.QuestionDbHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * Contains utils methods used in the app
 */
public class GeograppUtils {

    // Constants
    public static final long INITIAL_BEST_SCORE = 0L;

    /*
     * Sets the language: spanish and english are supported.
     */
    public static Locale setLanguage(SharedPreferences defaultSharedPreferences, Activity activity) {
        // The fallback is English unless the default locale is Spanish. Because Locale.setDefault
        // runs below, later calls see the language chosen by the previous call rather than the
        // device's original one.
        String defaultLanguage = "en";
        if (Locale.getDefault().getLanguage().equals("es")) {
            defaultLanguage = "es";
        }
        // A stored choice under the language key wins over the fallback. For example, a French
        // device with nothing stored gives "en", and a Spanish device with "en" stored also gives
        // "en".
        String languageCode = defaultSharedPreferences.getString(
                activity.getResources().getString(R.string.settings_language_key), defaultLanguage);
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        // The fresh Configuration carries only the locale; updateConfiguration applies it to this
        // activity's resources so strings then load in that language.
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        return locale;
    }

    /**
     * Brings the toolbar views in line with Google sign-in state through a silent sign-in attempt,
     * with login saying whether the user wants to be signed in. The connected preference is only
     * ever written as true here, in each branch where sign-in succeeded. nameUser only has its
     * visibility changed, never its text.
     */
    public static void isAuthenticated(GoogleApiClient apiClient, boolean login,
                           Context context, ImageView photoUser, TextView nameUser, RelativeLayout toolbarLogin,
                           ImageView statusLogin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        OptionalPendingResult<GoogleSignInResult> opr =
                Auth.GoogleSignInApi.silentSignIn(apiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            // Signed in and wanted: the account photo is loaded by Picasso through
            // CircleTransform. The default icon is used when there is no account or no photo URL.
            if (result.isSuccess() && login) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if (acct != null && acct.getPhotoUrl() != null) {
                    Picasso.get().load(acct.getPhotoUrl()).transform(new CircleTransform()).into(photoUser);
                } else {
                    photoUser.setImageResource(R.drawable.ic_account_circle);
                }
                nameUser.setVisibility(View.VISIBLE);
                statusLogin.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(context.getString(R.string.config_is_connected), true);
                editor.apply();
            } else {
                // If the result fails, the user is not logged for that reason
                if (!result.isSuccess()) {
                    // toolbarLogin is left as it is here; only the pending branch with login true
                    // makes it visible.
                    photoUser.setImageResource(R.drawable.ic_account_circle);
                    nameUser.setVisibility(View.GONE);
                    statusLogin.setVisibility(View.GONE);
                } else {
                    // Signed in but login is false: the connected flag is recorded, yet every view
                    // is left untouched.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(context.getString(R.string.config_is_connected), true);
                    editor.apply();
                }
            }
        } else {
            // Otherwise, the silent sign-in is still pending
            if (login) {
                // If the user refused to login previously, it is not supposed to try login again
                apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                // The account is read only when the client reports it is connected right after
                // connect and the sign-in has since succeeded. Otherwise the toolbar is shown so the
                // user can log in again. With login false and the sign-in still pending, nothing
                // changes.
                GoogleSignInResult result = apiClient.isConnected() && opr.isDone() ? opr.get() : null;
                if (result != null && result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null && acct.getPhotoUrl() != null) {
                        Picasso.get().load(acct.getPhotoUrl()).transform(new CircleTransform()).into(photoUser);
                    } else {
                        photoUser.setImageResource(R.drawable.ic_account_circle);
                    }
                    nameUser.setVisibility(View.VISIBLE);
                    statusLogin.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean(context.getString(R.string.config_is_connected), true);
                    editor.apply();
                } else {
                    // If the login is not succeeded, the toolbar will offer the chance to try it again
                    photoUser.setImageResource(R.drawable.ic_account_circle);
                    nameUser.setVisibility(View.GONE);
                    statusLogin.setVisibility(View.GONE);
                    // This is the only place the login toolbar is made visible; nothing in this
                    // method hides it again.
                    toolbarLogin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, giving false. Otherwise
     * the network must be both available and connected.
     */
    public static boolean hasNetwork(ConnectivityManager connectivityManager) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected());
    }

    /**
     * Reloads geograpp.properties from the assets on every call. If the asset cannot be read, the
     * error is logged and the empty Properties yields null, just as for an unknown key, so callers
     * must cope with null.
     */
    public static String getProperty(String property, Context context) {
        Properties properties = new Properties();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset stream even when load throws.
        try (InputStream inputStream = assetManager.open("geograpp.properties")) {
            properties.load(inputStream);
        } catch (IOException e) {
            Log.e("GeograppUtils", "Error reading properties file");
        }
        return properties.getProperty(property);
    }

    /**
     * Returns the versionName reported by the package manager, or an empty string when the lookup
     * of this package fails.
     */
    public static String getVersion(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GeograppUtils", "Error reading build.gradle file");
        }
        return version;
    }

    /**
     * lastUpdateTime is in milliseconds since the epoch. The method returns 0 when the package
     * lookup fails.
     */
    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0L;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("GeograppUtils", "Error reading build.gradle file");
        }
        return lastUpdateTime;
    }

    /*
     * Initializes the classic mode in which the target is answering correctly questions.
     * The array of questions is initialized selecting random questions from the database.
     */
    public static void prepareClassicMode(SharedPreferences defaultSharedPreferences, Context context) {
        Intent gameIntent = new Intent(context, GameActivity.class);
        int[] indexes;
        QuestionDbHelper dbHelper = new QuestionDbHelper(context);
        // createDataBase must come before openDataBase. An SQLException on open propagates out of
        // this method as an unchecked Error.
        dbHelper.createDataBase();
        try {
            dbHelper.openDataBase();
        } catch(SQLException sqle){
            throw new Error("Error trying to open the database");
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (cm != null) {
            isConnected = GeograppUtils.hasNetwork(cm);
        }
        // The row count of the whole question table sets the id range. Each drawn number is used
        // directly as an _id, so ids must run from 1 to count with no gaps. An empty table makes
        // nextInt(0) throw IllegalArgumentException.
        Cursor cursorCount = db.query("question", null, null, null, null, null, null);
        int numberOfQuestions = cursorCount.getCount();
        cursorCount.close();
        boolean isEnabledImages =
                defaultSharedPreferences.getBoolean(context.getString(R.string.settings_images_key), true);
        Random random = new Random();
        Set<Integer> randomSet = new LinkedHashSet<>();
        // The target size comes from number.questions.classic. A missing or non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        int questionsNumber = Integer.valueOf(GeograppUtils.getProperty("number.questions.classic",
                context.getApplicationContext()));
        // The loop stops only after that many distinct eligible ids are gathered. The table must
        // therefore hold at least that many, counting only image-free rows when there is no
        // network or images are switched off.
        while (randomSet.size() < questionsNumber) {
            // nextInt(n) yields 0 to n-1, so adding 1 maps the draw onto ids 1 to n; for example,
            // with 200 rows a draw of 199 gives id 200.
            Integer index = random.nextInt(numberOfQuestions) + 1;
            // If connected and enabled images preferences, the question can show images
            boolean canContaintImages = isConnected && isEnabledImages;
            boolean hasImage = false;
            // The image column is queried only when images cannot be shown. With images allowed,
            // hasImage stays false and every id qualifies. moveToFirst assumes a row with that _id
            // exists.
            if (!canContaintImages) {
                Cursor cursor = db.query("question", null, "_id=?",
                        new String[]{String.valueOf(index)}, null, null, null);
                cursor.moveToFirst();
                int image = cursor.getInt(cursor.getColumnIndex("image"));
                cursor.close();
                hasImage = (image != 0);
            }
            // Questions with images are only taken when images can be shown
            if (!hasImage || canContaintImages) {
                // The LinkedHashSet drops repeated draws and keeps draw order, which becomes the
                // question order handed to the game.
                randomSet.add(index);
            }
        }
        // Closed only after the last per-id query has run; the copy below needs nothing from the
        // database.
        dbHelper.close();
        indexes = new int[randomSet.size()];
        Iterator<Integer> iterator = randomSet.iterator();
        int i = 0;
        while(iterator.hasNext()) {
            indexes[i] = iterator.next();
            i++;
        }
        // This key, questionIndexes, differs from the indexes key used by the time-trial and
        // resistance launchers, so GameActivity must read this exact name.
        gameIntent.putExtra("questionIndexes", indexes);
        context.startActivity(gameIntent);
    }

    /**
     * Time-trial mode receives every question id in shuffled order rather than a limited subset.
     */
    public static void prepareTimeTrialMode(Context context) {
        int[] indexes = prepareQuestions(context);
        Intent timeTrialIntent = new Intent(context, TimeTrialActivity.class);
        timeTrialIntent.putExtra("indexes", indexes);
        context.startActivity(timeTrialIntent);
    }

    public static void prepareResistanceMode(Context context) {
        int[] indexes = prepareQuestions(context);
        Intent resistanceIntent = new Intent(context, ResistanceActivity.class);
        resistanceIntent.putExtra("indexes", indexes);
        context.startActivity(resistanceIntent);
    }

    /**
     * Capitals mode is started with no extras, so it chooses its own content.
     */
    public static void prepareCapitalsMode(Context context) {
        Intent capitalsIntent = new Intent(context, CapitalsActivity.class);
        context.startActivity(capitalsIntent);
    }

    public static void prepareMapMode(Context context, int geographicArea) {
        Intent mapIntent = new Intent(context, MapActivity.class);
        // geographicArea is forwarded unchanged under mapMode; its meaning is left to MapActivity.
        mapIntent.putExtra("mapMode", geographicArea);
        context.startActivity(mapIntent);
    }

    /**
     * Builds a random permutation of ids 1 to count: the list starts as 1 to n, and each step
     * removes a random position and appends that id to the result. For example, with n=3 the list
     * is [1,2,3]; drawing position 1 takes 2 and leaves [1,3], drawing 0 takes 1, then 3 remains,
     * giving [2,1,3]. An empty table yields an empty array.
     */
    private static int[] prepareQuestions(Context context) {
        int[] indexes;
        QuestionDbHelper dbHelper = new QuestionDbHelper(context);
        dbHelper.createDataBase();
        try {
            dbHelper.openDataBase();
        } catch(SQLException sqle){
            throw new Error("Error trying to open the database");
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursorCount = db.query("question", null, null, null, null, null, null);
        int numberOfQuestions = cursorCount.getCount();
        cursorCount.close();
        // The database is closed right after counting, since only the row count is needed from it.
        dbHelper.close();
        indexes = new int[numberOfQuestions];
        List<Integer> indexList = new ArrayList<>();
        while (indexList.size() < numberOfQuestions) {
            indexList.add(indexList.size()+1);
        }
        Random random = new Random();
        int i = 0;
        while(!indexList.isEmpty()) {
            int index = random.nextInt(indexList.size());
            indexes[i] = indexList.get(index);
            // index is a primitive int, so remove(int) removes by position; passing an Integer
            // instead would select remove(Object) and remove by value.
            indexList.remove(index);
            i++;
        }
        return indexes;
    }

}
