/*
 * Supplies the app's question database by copying a prebuilt SQLite file from the APK assets into
 * the app's database directory, instead of creating tables with SQL. The constructor runs
 * initializeDB at once. If a copy exists and the version stored in default SharedPreferences
 * differs from the "database.version" property, the file is deleted and the new version recorded.
 * Whenever no file remains after that, the asset is copied in. openDataBase keeps a read-only
 * handle in database, which close releases along with the helper's own.
 */
package com.prineza.geograpp.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.prineza.geograpp.R;
import com.prineza.geograpp.utils.GeograppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuestionDbHelper extends SQLiteOpenHelper {
    /**
     * One name serves as both the asset file name and the file name under the app's database
     * directory.
     */
    private static String DB_NAME = "questions.db";
    private SQLiteDatabase database;
    private final Context context;

    public QuestionDbHelper(Context context) {
        // The helper's own schema version stays 1; new asset contents are detected by
        // initializeDB's version comparison rather than through onUpgrade.
        super(context, DB_NAME,null, 1);
        this.context = context;
        initializeDB();
    }

    /**
     * Tables come from the copied asset, so nothing is created here; a database the framework
     * opens before any copy stays empty.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void initializeDB() {
        if (databaseExists()) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to 0 when no version has been stored. Example: stored 0 and property "3"
            // differ, so the file is deleted, 3 is stored, and the asset is copied below.
            final int currentDBVersion = prefs.getInt(
                    context.getString(R.string.config_db_current_version),0);

            final String dbVersionStr = GeograppUtils.getProperty("database.version", context);
            // If the property string is null or not a number, this throws NumberFormatException
            // out of the constructor.
            final int latestDBVersion = Integer.valueOf(dbVersionStr);
            if (currentDBVersion != latestDBVersion) {
                boolean deletedOk = context.getDatabasePath(DB_NAME).delete();
                if(!deletedOk){
                    Log.e("QuestionDbHelper","Unable to update the db.");
                }
                // The version is stored whatever the delete returned; the second databaseExists
                // check decides whether a copy follows.
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(context.getString(R.string.config_db_current_version), latestDBVersion);
                editor.apply();
            }
        }
        // Checked again after a possible deletion, so a removed or never-created file is replaced
        // by the asset in the same call.
        if(!databaseExists()) {
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy is only logged; the constructor returns normally and the file may
                // be missing or partly written.
                Log.e("QuestionDbHelper",e.getMessage());
            }
        }
    }

    private boolean databaseExists(){
        final File dbFile = context.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    /**
     * Unlike initializeDB, a copy failure here is raised as an Error rather than logged.
     */
    public void createDataBase() {
        final boolean dbExist = checkDataBase();
        if(!dbExist) {
            // Creates the databases directory and file so the copy target path exists; the
            // helper's handle to that empty file is closed before the copy overwrites it.
            this.getReadableDatabase().close();
            try {
                this.copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Returns true only when the file opens as SQLite in read-only mode; a missing or unreadable
     * file raises SQLiteException, which is logged, and the result is false.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            Log.e("QuestionDBHelper",e.getLocalizedMessage());
        }
        // The probe handle is closed at once, because only whether opening succeeded matters.
        if (checkDB != null)
            checkDB.close();
        return checkDB != null;
    }

    private void copyDataBase() throws IOException {
        String outFileName = context.getDatabasePath(DB_NAME).getAbsolutePath();
        // Try-with-resources closes both streams even when a read or write throws, and the
        // IOException still reaches the caller.
        try (InputStream externalDbStream = context.getAssets().open(DB_NAME);
             OutputStream localDbStream = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at the end; a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            while ((bytesRead = externalDbStream.read(buffer)) > 0) {
                localDbStream.write(buffer, 0, bytesRead);
            }
            localDbStream.flush();
        }
    }

    /**
     * The handle is read-only, and a file that cannot be opened surfaces as SQLException, which
     * SQLiteException extends.
     */
    public void openDataBase() throws SQLException {
        String myPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
        database = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if(database != null) {
            database.close();
        }
        super.close();
    }
}
