/*
 * Stand-in for Google's sign-in screen (Google Play services), which needs Google's servers.
 * It shows the account read from gms/sign-in-account.properties on the class path (id, email,
 * displayName, optional photoUrl) and an OK button; OK keeps the account on the device and returns
 * it with setResult. Back returns RESULT_CANCELED. It builds its own view in code.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The stand-in sign-in screen opened by Auth.GoogleSignInApi.getSignInIntent.
 */
public class SignInActivity extends Activity {

    /** Result intent extras, read by Auth.GoogleSignInApi.getSignInResultFromIntent. */
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.ID";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.DISPLAY_NAME";
    public static final String EXTRA_PHOTO_URL = "com.google.android.gms.auth.api.signin.PHOTO_URL";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";

    private static final String ACCOUNT_FILE = "gms/sign-in-account.properties";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final GoogleSignInAccount account = readAccount();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(this);
        name.setText(account.getDisplayName());
        layout.addView(name);

        TextView email = new TextView(this);
        email.setText(account.getEmail());
        layout.addView(email);

        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignIn.keepAccount(SignInActivity.this, account);
                Intent data = new Intent();
                data.putExtra(EXTRA_ID, account.getId());
                data.putExtra(EXTRA_EMAIL, account.getEmail());
                data.putExtra(EXTRA_DISPLAY_NAME, account.getDisplayName());
                data.putExtra(EXTRA_PHOTO_URL, account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
                data.putExtra(EXTRA_ID_TOKEN, account.getIdToken());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(ok);

        setContentView(layout);
    }

    /**
     * Reads the account from the settings file. An empty photoUrl means no photo. The screen
     * issues the account's id token itself ("id-token-" + id).
     */
    private GoogleSignInAccount readAccount() {
        Properties properties = new Properties();
        try (InputStream in = SignInActivity.class.getClassLoader().getResourceAsStream(ACCOUNT_FILE)) {
            if (in == null) {
                throw new IllegalStateException(ACCOUNT_FILE + " is not on the class path");
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + ACCOUNT_FILE, e);
        }
        String id = properties.getProperty("id");
        String photoUrl = properties.getProperty("photoUrl", "");
        return new GoogleSignInAccount(id,
                properties.getProperty("email"),
                properties.getProperty("displayName"),
                photoUrl.isEmpty() ? null : Uri.parse(photoUrl),
                "id-token-" + id);
    }
}
