/*
 * Runs the app's start screen: a navigation drawer, a Google sign-in with Play Games and Firebase,
 * a first-launch loading bar, and several timed pop-ups. Sign-in results from silent sign-in in
 * onStart, or from the sign-in intent via onActivityResult, all go through handleSignInResult.
 * That method loads achievements and then calls updateUI, which reads or creates the user's
 * Firestore document and may show the loyal-player pop-up. The default SharedPreferences hold the
 * shared state between launches: the connected flag, the last connection time, one-shot pop-up and
 * tooltip flags, and per-achievement "achievement_" keys. The fields account, showWelcomePopup and
 * updateDate carry state between these asynchronous callbacks.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.AtlasUtils;
import com.prineza.geograpp.utils.CircleTransform;
import com.prineza.geograpp.utils.GeograppUtils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

public class StartActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag for the Log.d calls in this activity.
     */
    private static final String TAG = "StartActivity";
    /**
     * True while the custom sign-out confirmation overlay is shown; onBackPressed reads it so Back
     * dismisses the overlay instead of closing the drawer or the app.
     */
    private boolean signOutDialogVisible = false;
    /**
     * Armed by the startup loading ticks and by signIn, and cleared by showWelcomePopup and
     * signOut, so updateUI shows the welcome pop-up at most once per arming.
     */
    private boolean showWelcomePopup = false;
    /**
     * Set in the achievement load of handleSignInResult to true only while the loyal-player
     * achievement is still locked; the Firestore callback in updateUI reads it to decide whether
     * to count today's visit and store the date.
     */
    private boolean updateDate = false;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private TextView viewProfile;
    private RelativeLayout signOutLayout;
    private ListView drawerList;
    private View listHeaderView;
    private ImageView signOutButton;
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPreferences settings;
    // Sign in
    private GoogleApiClient mGoogleApiClient;
    /**
     * Current signed-in Google account, or null when signed out; selectItemDrawer, updateUI,
     * firebaseAuthWithGoogle and the pop-ups all read it.
     */
    private GoogleSignInAccount account;
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult to
     * pick out the sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default preferences are the single store for every config_ flag and achievement_ key
        // used below, and they are read before any view is set up.
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Set language
        GeograppUtils.setLanguage(settings, this);

        // Inflated after the language call, so any locale it applies is already in place when the
        // layout and its strings load.
        setContentView(R.layout.start_view);

        // Set Admob App ID
        MobileAds.initialize(this, getString(R.string.admob_id));

        // Must run after setContentView because it looks up the questioner pop-up view; it shows
        // only when another screen has set the flag.
        showQuestionerPopup();

        // Define drawer layout
        drawer = findViewById(R.id.drawer_layout);

        // Define drawer menu adapter
        drawerToggle = new ActionBarDrawerToggle(this,  drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener keeps its state in step with the drawer
        // opening and closing.
        drawer.addDrawerListener(drawerToggle);
        drawerList = findViewById(R.id.left_drawer);
        // The order of these four items fixes their list positions, which selectItemDrawer
        // switches on.
        ArrayList<DrawerItem> drawerItemList = new ArrayList<>();
        drawerItemList.add(new DrawerItem(getString(R.string.navigation_drawer_atlas), R.drawable.ic_map));
        drawerItemList.add(new DrawerItem(getString(R.string.navigation_drawer_settings), R.drawable.ic_settings));
        drawerItemList.add(new DrawerItem(getString(R.string.navigation_drawer_contact), R.drawable.ic_send));
        drawerItemList.add(new DrawerItem(getString(R.string.navigation_drawer_about), R.drawable.ic_info));
        listHeaderView = getLayoutInflater().inflate(R.layout.nav_header_main, null, false);
        // The header takes list position 0, so the four items sit at positions 1 to 4, and a tap
        // on the header matches no case in selectItemDrawer.
        drawerList.addHeaderView(listHeaderView);
        DrawerAdapter drawerAdapter = new DrawerAdapter(this, drawerItemList);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        final FloatingActionButton sendQuestion = findViewById(R.id.send_question);
        Button startButton = findViewById(R.id.button_start);
        ImageView menuBtn  = findViewById(R.id.menu_image_view);
        final SignInButton signInButton = findViewById(R.id.sign_in_button);
        // The profile link and the drawer image come from the inflated header, not from the
        // activity layout, so they must be looked up through listHeaderView.
        viewProfile = listHeaderView.findViewById(R.id.view_profile);
        signOutButton = findViewById(R.id.sign_out_button);
        signOutLayout = findViewById(R.id.sign_out_layout);
        TextView signOutYes = findViewById(R.id.sign_out_yes);
        TextView signOutNo = findViewById(R.id.sign_out_no);

        ImageView imageDrawer = listHeaderView.findViewById(R.id.image_drawer);
        imageDrawer.setImageResource(R.drawable.ic_account_circle);
        // Profile link and sign-out button stay hidden until updateUI confirms a signed-in account
        // with network.
        viewProfile.setVisibility(View.GONE);
        signOutButton.setVisibility(View.GONE);

        // Final so the click listeners and the startup timer below can capture it; each user reads
        // network state again through hasNetwork at the time it runs.
        final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            if (GeograppUtils.hasNetwork(connMgr)) {
                // Set proper sign in button text size depending on screen size
                TextView tv = (TextView) signInButton.getChildAt(0);
                // Screen size bucket chosen by masking screenLayout: XLARGE gets the long sign-in
                // label and every other size the short one. The cast above expects the button's
                // first child to be a TextView and would throw ClassCastException otherwise.
                if ((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    // on a large screen device ...
                    tv.setText(getString(R.string.sign_in_long));
                } else {
                    tv.setText(getString(R.string.sign_in_short));
                }
            }
        }

        // Button click listeners
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting a game goes through the mode selection screen; no sign-in is required
                // for this path.
                Intent intent = new Intent(StartActivity.this, SelectModeActivity.class);
                startActivity(intent);
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer also opens from this custom menu image, with animation.
                drawer.openDrawer(GravityCompat.START, true);
            }
        });
        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked at click time; without it the user is sent to the no-network
                // screen instead of the sign-in flow.
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null && GeograppUtils.hasNetwork(connMgr)) {
                    signIn();
                } else {
                    // Open no network activity
                    Intent intent = new Intent(StartActivity.this, NoNetworkActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Build Google Sign in client with games api
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES)
                .requestIdToken(getString(R.string.id_oauth_web_client))
                .requestEmail()
                .requestProfile()
                .build();
        // The same client serves silent sign-in in onStart, the sign-in intent in signIn, and
        // disconnect in signOut.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


        // Check if user is already connected
        final RelativeLayout curtain = findViewById(R.id.sign_in_container);
        // The connected flag defaults to true, so on a first launch the app acts as signed in and
        // tries to restore the session; signOut is what stores false.
        if (settings.getBoolean(getString(R.string.config_is_connected), true)) {
            if (connMgr != null) {
                if (GeograppUtils.hasNetwork(connMgr)) {
                    // Handed the header image, profile link, curtain and sign-out button so the
                    // signed-in state can be reflected in them; it runs only when a network is
                    // available.
                    GeograppUtils.isAuthenticated(mGoogleApiClient, true, getApplicationContext(), imageDrawer, viewProfile, curtain, signOutButton);
                }
            }
        } else if (connMgr != null) {
            if (GeograppUtils.hasNetwork(connMgr)) {
                // After an explicit sign-out, with a network, the sign-in curtain is shown at
                // once; offline it stays as laid out.
                curtain.setVisibility(View.VISIBLE);
            }
        }

        //Initialise FirebaseAuth
        mAuth = FirebaseAuth.getInstance();

        //Initialise FirebaseAnalytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        sendQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a question needs a network; otherwise the no-network screen opens
                // instead.
                if (connMgr != null && GeograppUtils.hasNetwork(connMgr)) {
                    Intent intent = new Intent(StartActivity.this, SendQuestionActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StartActivity.this, NoNetworkActivity.class);
                    startActivity(intent);
                }
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed and locked shut so it cannot be swiped open over the
                // confirmation overlay.
                drawer.closeDrawer(GravityCompat.START);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                signOutLayout.setVisibility(View.VISIBLE);
                signOutDialogVisible = true;
            }
        });
        signOutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking, hiding the overlay and clearing the flag undo the steps of the
                // sign-out button, and match what onBackPressed does.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                signOutLayout.setVisibility(View.GONE);
                signOutDialogVisible = false;
                // Raising the drawer list and requesting layout puts the drawer back above the
                // content once the overlay is gone.
                drawerList.bringToFront();
                drawer.requestLayout();
                // Sign-out runs after the overlay is dismissed, and signOut then switches the UI
                // to the unauthenticated state.
                signOut();
            }
        });
        signOutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only restores the drawer and overlay state; the account is left
                // untouched.
                signOutLayout.setVisibility(View.GONE);
                signOutDialogVisible = false;
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerList.bringToFront();
                drawer.requestLayout();
            }
        });

        // Show start loading layout on app startup
        final LinearLayout loadLayout = findViewById(R.id.start_loading_layout);
        final ProgressBar loadProgBar = findViewById(R.id.start_loading_bar);
        final SharedPreferences.Editor editor = settings.edit();
        // config_startup defaults to true, so the first launch shows the loading layout and the
        // timer's onFinish then stores false; later launches take the else branch.
        if (settings.getBoolean(getString(R.string.config_startup), true)) {

            // Show loading bar while showing start activity
            CountDownTimer startBarTimer = new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The drawer stays locked closed on every tick, so it cannot be opened while
                    // the loading layout covers the screen.
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    // Adds 25 to the bar's progress on each tick; over the four-second run at
                    // one-second intervals the ticks add up to about 100.
                    loadProgBar.setProgress(loadProgBar.getProgress() + 25);
                    // Arms the welcome pop-up so a sign-in result that arrives during or after
                    // startup greets the user.
                    showWelcomePopup = true;
                }

                @Override
                public void onFinish() {
                    // After four seconds the loading layout is removed and the drawer unlocked.
                    loadLayout.setVisibility(View.GONE);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    // Set startup value to false
                    editor.putBoolean(getString(R.string.config_startup), false);
                    // apply writes asynchronously, so the next launch skips the loading bar.
                    editor.apply();

                    // Show tooltip over send question button
                    if (connMgr != null) {
                        if (GeograppUtils.hasNetwork(connMgr)) {
                            // The tooltip is shown when the help setting is on, or when it has
                            // never been shown before. With help on it appears on every start;
                            // with help off it appears once.
                            if (settings.getBoolean(getString(R.string.settings_help_key), false) ||
                                    !settings.getBoolean(getString(R.string.config_send_question_tooltip_shown), false)) {
                                // Both branches build the same tooltip, anchored left of the
                                // send-question button and closing on touch or after 3000 ms; only
                                // the style differs by screen size.
                                if ((getResources().getConfiguration().screenLayout
                                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                                    // on a large screen device ...

                                    Tooltip.make(StartActivity.this,
                                            new Tooltip.Builder(101)
                                                    .anchor(sendQuestion, Tooltip.Gravity.LEFT)
                                                    .closePolicy(new Tooltip.ClosePolicy()
                                                            .insidePolicy(true, true)
                                                            .outsidePolicy(true, true), 3000)
                                                    .text(getString(R.string.send_question_tooltip))
                                                    .withStyleId(R.style.TooltipStyleLarge)
                                                    .build()
                                    ).show();
                                } else {
                                    Tooltip.make(StartActivity.this,
                                            new Tooltip.Builder(101)
                                                    .anchor(sendQuestion, Tooltip.Gravity.LEFT)
                                                    .closePolicy(new Tooltip.ClosePolicy()
                                                            .insidePolicy(true, true)
                                                            .outsidePolicy(true, true), 3000)
                                                    .text(getString(R.string.send_question_tooltip))
                                                    .withStyleId(R.style.TooltipStyle)
                                                    .build()
                                    ).show();
                                }
                                // Records that the tooltip was shown, so with help off it is not
                                // shown again.
                                editor.putBoolean(getString(R.string.config_send_question_tooltip_shown), true);
                                editor.apply();
                            }
                        }
                    }
                }
            };
            startBarTimer.start();
        } else {
            // Later launches hide the loading layout at once and apply the same tooltip rule
            // without delay.
            loadLayout.setVisibility(View.GONE);

            // Show tooltip over send question button
            if (connMgr != null) {
                if (GeograppUtils.hasNetwork(connMgr)) {
                    if (settings.getBoolean(getString(R.string.settings_help_key), false) ||
                            !settings.getBoolean(getString(R.string.config_send_question_tooltip_shown), false)) {
                        if ((getResources().getConfiguration().screenLayout
                                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                            // on a large screen device ...

                            Tooltip.make(StartActivity.this,
                                    new Tooltip.Builder(101)
                                            .anchor(sendQuestion, Tooltip.Gravity.LEFT)
                                            .closePolicy(new Tooltip.ClosePolicy()
                                                    .insidePolicy(true, true)
                                                    .outsidePolicy(true, true), 3000)
                                            .text(getString(R.string.send_question_tooltip))
                                            .withStyleId(R.style.TooltipStyleLarge)
                                            .build()
                            ).show();
                        } else {
                            Tooltip.make(StartActivity.this,
                                    new Tooltip.Builder(101)
                                            .anchor(sendQuestion, Tooltip.Gravity.LEFT)
                                            .closePolicy(new Tooltip.ClosePolicy()
                                                    .insidePolicy(true, true)
                                                    .outsidePolicy(true, true), 3000)
                                            .text(getString(R.string.send_question_tooltip))
                                            .withStyleId(R.style.TooltipStyle)
                                            .build()
                            ).show();
                        }
                        editor.putBoolean(getString(R.string.config_send_question_tooltip_shown), true);
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle indicator with the drawer state after any state restore in onCreate.
        drawerToggle.syncState();
        // Unlocks the drawer; when the startup timer runs, its ticks lock it again until onFinish.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the sign-out overlay, restoring the same drawer state as the Yes
        // and No handlers.
        if (signOutDialogVisible) {
            drawer.closeDrawer(GravityCompat.START);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            signOutLayout.setVisibility(View.GONE);
            signOutDialogVisible = false;
            drawerList.bringToFront();
            drawer.requestLayout();
        } else {
            // With no overlay, Back closes an open drawer; otherwise finishAffinity closes this
            // activity and those below it in the same task.
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                finishAffinity();
            }
        }
    }

    // The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position counts the header at 0, which selectItemDrawer relies on.
            selectItemDrawer(position);
        }
    }

    /**
     * Maps a drawer position to a screen: 1 atlas, 2 settings, 3 contact email, 4 about. Any other
     * position, such as 0 for the header, opens nothing, and every path ends by closing the
     * drawer.
     */
    private void selectItemDrawer(int position) {
        Intent intent;

        switch (position) {
            case 1:
                // Open atlas
                intent = new Intent(this, AtlasActivity.class);
                // The atlas needs a signed-in account; without one a toast explains this and
                // nothing opens.
                if (account == null) {
                    Toast.makeText(this, getString(R.string.atlas_no_connected), Toast.LENGTH_LONG).show();
                } else {
                    // The atlas screen receives the Google account id under the "accountId" extra.
                    intent.putExtra("accountId", account.getId());
                    startActivity(intent);
                }
                break;
            case 2:
                // Open settings
                intent = new Intent (this, SettingsActivity.class);
                startActivity(intent);
                break;
            case 3:
                // Open email to contact us
                intent = new Intent(Intent.ACTION_SENDTO);
                // A mailto: URI with ACTION_SENDTO limits the handlers to email apps; the
                // recipient and subject go in as extras.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@app.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.contact_subject));
                // Only intents provided by an actual email app
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // The intent is started only if some app can handle it, so a device with no
                    // email app does nothing instead of throwing ActivityNotFoundException.
                    startActivity(intent);
                }
                break;
            case 4:
                // Open about activity
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onContextItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Silent sign-in is attempted on each start only while the connected flag is set and a
        // network is available.
        if (settings.getBoolean(getString(R.string.config_is_connected), true)) {
            if (connMgr != null) {
                if (GeograppUtils.hasNetwork(connMgr)) {
                    OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
                    // A result that is already done comes from cached credentials and is handled
                    // synchronously; otherwise the callback handles it when the silent sign-in
                    // finishes.
                    if (opr.isDone()) {
                        // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
                        // and the GoogleSignInResult will be available instantly.
                        Log.d(TAG, "Got cached sign-in");
                        GoogleSignInResult result = opr.get();
                        handleSignInResult(result);
                    } else {
                        // If the user has not previously signed in on this device or the sign-in has expired,
                        // this asynchronous branch will attempt to sign in the user silently.  Cross-device
                        // single sign-on will occur in this branch.
                        opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                            @Override
                            public void onResult(GoogleSignInResult googleSignInResult) {
                                // Both outcomes of silent sign-in go through the same handler as
                                // the interactive sign-in.
                                handleSignInResult(googleSignInResult);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the sign-in request is handled here; results for other request codes are left to
        // the superclass.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }


    /**
     * Central handler for every sign-in outcome. On success it stores the connected state, keeps
     * the account, and starts an achievement load and Firebase sign-in in parallel. A failed
     * result, or a success with no account, gives the unauthenticated UI.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult: " + result.isSuccess());
        if (result.isSuccess()) {

            SharedPreferences.Editor editor = settings.edit();
            // Marks the user as connected and resets the last connection time to 0; the Firestore
            // callback in updateUI later stores today's time.
            editor.putBoolean(getString(R.string.config_is_connected), true);
            editor.putLong(getString(R.string.config_last_connection), 0);
            editor.apply();
            // Signed in successfully, show authenticated UI.
            account = result.getSignInAccount();

            if (account != null) {

                // load(true) asks Play Games to reload achievements instead of using cached data,
                // so the local achievement_ keys reflect the server.
                Games.getAchievementsClient(this, account).load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                        AchievementBuffer buffer = annotatedData.get();
                        if (buffer != null) {
                            // Load achievements
                            SharedPreferences.Editor editor = settings.edit();
                            for (Achievement achievement : buffer) {
                                // Store achievement in SharedPreferences (true if unlocked)
                                editor.putBoolean("achievement_" + achievement.getAchievementId(), (achievement.getState() == Achievement.STATE_UNLOCKED));
                                if (achievement.getAchievementId().equals(getString(R.string.ach_loyal_player_id))) {
                                    // Example: if the loyal-player achievement is still locked,
                                    // updateDate becomes true and updateUI will count today's
                                    // visit.
                                    updateDate = !(achievement.getState() == Achievement.STATE_UNLOCKED);
                                }
                            }
                            editor.apply();
                            // The buffer is released once read, after the editor already has every
                            // value it needs.
                            buffer.release();
                        }
                        // The signed-in UI is applied only from this success listener, so
                        // updateDate is set before updateUI reads it; if the load does not
                        // succeed, this path does not call updateUI.
                        updateUI(true);
                    }
                });

                // Use the account id token to authenticate on Firebase
                firebaseAuthWithGoogle();

            } else {
                // A successful result that carries no account is treated as signed out.
                updateUI(false);
            }
        } else {
            // Signed out, show unauthenticated UI.
            updateUI(false);
        }
    }

    /**
     * Arms the welcome pop-up, launches the Google sign-in screen, and stores the connected flag
     * with a zeroed last connection right after launching, before the result returns through
     * onActivityResult.
     */
    private void signIn() {
        showWelcomePopup = true;

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.config_is_connected), true);
        editor.putLong(getString(R.string.config_last_connection), 0);
        editor.apply();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures of the API client are only logged.
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Switches between signed-in and signed-out views, showing the welcome pop-up first if it is
     * armed. When signed in with network, it reads the user's Firestore document keyed by account
     * id, creates or updates it, counts loyal-player days, and stores the last connection time.
     * Every other case shows the default avatar and the sign-in curtain.
     */
    private void updateUI(boolean isSignedIn) {

        // The pop-up needs a non-null account because it reads its photo and display name.
        if (showWelcomePopup && account != null) {
            showWelcomePopup();
        }

        final ImageView ivUserImage = listHeaderView.findViewById(R.id.image_drawer);
        final RelativeLayout curtain = findViewById(R.id.sign_in_container);
        if (isSignedIn) {
            curtain.setVisibility(View.GONE);
            viewProfile.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.VISIBLE);

            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Even when signed in, the profile is loaded only if the connected flag is set and a
            // network is available; otherwise the unauthenticated view is shown.
            if (settings.getBoolean(getString(R.string.config_is_connected), true)
                    && connMgr != null && GeograppUtils.hasNetwork(connMgr)) {
                if (account != null) {
                    // The photo is loaded asynchronously with Picasso and cropped to a circle;
                    // accounts without a photo get the default icon.
                    if (account.getPhotoUrl() != null) {
                        Picasso.get().load(account.getPhotoUrl()).transform(new CircleTransform()).into(ivUserImage);
                    } else {
                        ivUserImage.setImageResource(R.drawable.ic_account_circle);
                    }
                    if (account.getId() != null) {


                        // Today's date is captured once and used both for the same-day check and
                        // as the stored last connection time.
                        final Calendar todayCal = new GregorianCalendar();
                        todayCal.setTime(new Date());

                        // Get user to update it on Firestore
                        final FirebaseFirestore db = FirebaseFirestore.getInstance();
                        // One Firestore document per user in the "geograpp-users" collection,
                        // keyed by the Google account id.
                        DocumentReference docRef = db.collection("geograpp-users").document(account.getId());
                        // Keeps a reference to the activity for the Games client and AtlasUtils
                        // inside the anonymous listener, where "this" is the listener.
                        final StartActivity activity = this;
                        docRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                // A sign-out while the read was pending leaves no account to
                                // update.
                                if (account == null) {
                                    // Returning here also skips the loyal-player pop-up and the
                                    // last connection write.
                                    return;
                                }
                                // toObject gives null when the document does not exist, which is
                                // the case for a first sign-in.
                                GeograppUser user = documentSnapshot.toObject(GeograppUser.class);

                                if (user == null) {
                                    user = new GeograppUser();
                                    user.setEmail(account.getEmail());
                                    user.setBestScoreTimeTrial(0L);
                                    user.setBestScoreResistance(0L);
                                    // A new user starts with both best scores at 0 and today's
                                    // time as the last connection.
                                    user.setDateLastConnection(todayCal.getTime().getTime());

                                    ArrayList<Long> atlasItems = new ArrayList<>();
                                    ArrayList<AtlasItem> itemList = AtlasUtils.getAtlasItemList(activity);
                                    // One 0L entry per atlas item; for example, with three atlas
                                    // items the stored list is [0, 0, 0], keeping the list the
                                    // same length as the atlas.
                                    for (int i=0; i<itemList.size(); i++) {
                                        atlasItems.add(0L);
                                    }
                                    user.setAtlasItems(atlasItems);

                                    // The first sign-in counts as the first loyal-player day, and
                                    // the new document is written in full.
                                    Games.getAchievementsClient(activity, account).incrementImmediate(getString(R.string.ach_loyal_player_id), 1);
                                    db.collection("geograpp-users").document(account.getId()).set(user);

                                } else {
                                    // The email is refreshed from the account on every sign-in.
                                    user.setEmail(account.getEmail());
                                    // Days are counted and the date is updated only while the
                                    // loyal-player achievement is still locked.
                                    if (updateDate) {

                                        // A stored date of 0 means no earlier connection, so the
                                        // visit is counted directly in the else branch.
                                        if (user.getDateLastConnection() != 0) {
                                            Date dateLastConnection = new Date(user.getDateLastConnection());

                                            Calendar lastConnCal = new GregorianCalendar();
                                            lastConnCal.setTime(dateLastConnection);
                                            // Compares day of month, month and year in the default
                                            // time zone. Example: last connection on 31 January
                                            // and today 1 February differ in day and month, so the
                                            // visit counts; two times on the same calendar day do
                                            // not.
                                            boolean isSameDay = todayCal.get(Calendar.DAY_OF_MONTH) == lastConnCal.get(Calendar.DAY_OF_MONTH) &&
                                                    todayCal.get(Calendar.MONTH) == lastConnCal.get(Calendar.MONTH) &&
                                                    todayCal.get(Calendar.YEAR) == lastConnCal.get(Calendar.YEAR);
                                            if (!isSameDay) {
                                                Games.getAchievementsClient(activity, account).incrementImmediate(getString(R.string.ach_loyal_player_id), 1);
                                            }
                                        } else {
                                            Games.getAchievementsClient(activity, account).incrementImmediate(getString(R.string.ach_loyal_player_id), 1);
                                        }

                                        // Storing today prevents a second increment on another
                                        // sign-in the same day.
                                        user.setDateLastConnection(todayCal.getTime().getTime());
                                    }

                                    // Documents without atlas items get a zero list sized to the
                                    // current atlas, just as for new users.
                                    if (user.getAtlasItems() == null) {
                                        ArrayList<Long> atlasItems = new ArrayList<>();
                                        ArrayList<AtlasItem> itemList = AtlasUtils.getAtlasItemList(activity);
                                        for (int i=0; i<itemList.size(); i++) {
                                            atlasItems.add(0L);
                                        }
                                        user.setAtlasItems(atlasItems);
                                    }
                                    if (account != null) {
                                        // The whole user object overwrites the document with set,
                                        // so fields not held by GeograppUser are not kept.
                                        db.collection("geograpp-users").document(account.getId()).set(user);
                                    }
                                }

                                // Checked after the possible increment, so an unlock caused by
                                // this visit can be announced.
                                showLoyaltyPlayerPopup();

                                SharedPreferences.Editor editor = settings.edit();
                                // Stores today's time locally after the Firestore read succeeds.
                                editor.putLong(getString(R.string.config_last_connection), todayCal.getTime().getTime());
                                editor.apply();
                            }
                        });

                    }
                    viewProfile.setVisibility(View.VISIBLE);
                    signOutButton.setVisibility(View.VISIBLE);
                } else {
                    ivUserImage.setImageResource(R.drawable.ic_account_circle);
                    viewProfile.setVisibility(View.GONE);
                    signOutButton.setVisibility(View.GONE);
                    curtain.setVisibility(View.VISIBLE);
                }
            } else {
                ivUserImage.setImageResource(R.drawable.ic_account_circle);
                viewProfile.setVisibility(View.GONE);
                signOutButton.setVisibility(View.GONE);
                curtain.setVisibility(View.VISIBLE);
            }
        } else {
            ivUserImage.setImageResource(R.drawable.ic_account_circle);
            viewProfile.setVisibility(View.GONE);
            signOutButton.setVisibility(View.GONE);
            curtain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exchanges the Google id token for a Firebase credential; it expects account to be non-null,
     * which handleSignInResult ensures before calling it.
     */
    private void firebaseAuthWithGoogle() {
        Log.d(TAG, "firebaseAuthWithGoogle: " + account.getId());

        // The id token is available because the sign-in options request it for the web OAuth
        // client; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A successful Firebase sign-in logs a "login" analytics event with no
                        // parameters; a failure is only logged with its exception.
                        if (task.isSuccessful()) {
                            // Sign in success, log analytics event
                            Log.d(TAG, "signInWithCredential: success");
                            Bundle bundle = new Bundle();
                            mFirebaseAnalytics.logEvent("login", bundle);
                        } else {
                            // If sign in fails, log the error
                            Log.d(TAG, "signInWithCredential: failure", task.getException());
                        }
                    }
                });

    }

    private void signOut() {
        // Disconnects the API client and also signs out through a GoogleSignInClient built with
        // the default games options.
        mGoogleApiClient.disconnect();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this.getApplicationContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        googleSignInClient.signOut();
        SharedPreferences.Editor editor = settings.edit();
        // Storing false makes onStart skip silent sign-in, and makes onCreate show the sign-in
        // curtain, on later launches.
        editor.putBoolean(getString(R.string.config_is_connected), false);
        editor.putLong(getString(R.string.config_last_connection), 0);
        editor.apply();
        showWelcomePopup = false;
        // Clearing the account before updateUI also makes pending Firestore callbacks stop at
        // their null check.
        account = null;
        updateUI(false);
    }

    private void showWelcomePopup() {
        // The flag is cleared first, so further updateUI calls do not show the pop-up again.
        showWelcomePopup = false;
        final LinearLayout welcomePopup = findViewById(R.id.welcome_popup);

        ImageView profileImg = findViewById(R.id.welcome_icon);
        TextView profileName = findViewById(R.id.welcome_text);

        // Same photo rule as the drawer header: a circular photo when present, otherwise the
        // default icon.
        if (account.getPhotoUrl() != null) {
            Picasso.get().load(account.getPhotoUrl()).transform(new CircleTransform()).into(profileImg);
        } else {
            profileImg.setImageResource(R.drawable.ic_account_circle);
        }

        profileName.setText(account.getDisplayName());

        welcomePopup.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        welcomePopup.setAnimation(animation);
        // The pop-up fades in and, after four seconds, fades out and is hidden; the ticks do
        // nothing.
        CountDownTimer welcomeTimer = new CountDownTimer(4000, 1000) {
            public void onTick(long ms) {}
            public void onFinish() {
                Animation animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_out);
                welcomePopup.setAnimation(animation);
                welcomePopup.setVisibility(View.GONE);
            }
        };
        welcomeTimer.start();
    }

    private void showQuestionerPopup() {
        // The flag defaults to false, so the pop-up appears only after another screen has set it,
        // and only once.
        if (settings.getBoolean(getString(R.string.config_show_questioner_popup), false)) {

            final LinearLayout questionerPopup = findViewById(R.id.questioner_popup);

            questionerPopup.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            questionerPopup.setAnimation(animation);
            SharedPreferences.Editor editor = settings.edit();
            // Marks the questioner achievement as known locally and clears the flag before the
            // pop-up hides, so it is not shown again.
            editor.putBoolean("achievement_" + getString(R.string.ach_questioner_id), true);
            editor.putBoolean(getString(R.string.config_show_questioner_popup), false);
            editor.apply();

            CountDownTimer questionerTimer = new CountDownTimer(4000, 1000) {
                public void onTick(long ms) {}
                public void onFinish() {
                    Animation animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_out);
                    questionerPopup.setAnimation(animation);
                    questionerPopup.setVisibility(View.GONE);
                }
            };
            questionerTimer.start();
        }
    }

    private void showLoyaltyPlayerPopup() {
        // Reloads achievements from the server to see whether the loyal-player achievement is now
        // unlocked.
        Games.getAchievementsClient(this, account).load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
            @Override
            public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                AchievementBuffer buffer = annotatedData.get();
                if (buffer != null) {
                    boolean shouldShowPopup = false;
                    Iterator<Achievement> iterator = buffer.iterator();
                    // The loop stops at the first achievement that triggers the pop-up.
                    while (iterator.hasNext() && !shouldShowPopup) {
                        Achievement achievement = iterator.next();
                        // Fires only when the local key is still false and the server reports the
                        // achievement unlocked. Because handleSignInResult already stored the
                        // server state, this is true only when the unlock happened after that
                        // earlier load.
                        if (!settings.getBoolean("achievement_" + getString(R.string.ach_loyal_player_id), false)
                                && achievement.getAchievementId().equals(getString(R.string.ach_loyal_player_id))
                                && achievement.getState() == Achievement.STATE_UNLOCKED) {
                            shouldShowPopup = true;
                        }
                    }
                    // The buffer is released before any view work, since nothing more is read from
                    // it.
                    buffer.release();
                    if (shouldShowPopup) {
                        final LinearLayout loyalPlayerPopup = findViewById(R.id.loyal_player_popup);

                        loyalPlayerPopup.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_in);
                        loyalPlayerPopup.setAnimation(animation);
                        SharedPreferences.Editor editor = settings.edit();
                        // Setting the local key to true makes the pop-up show only once for this
                        // unlock.
                        editor.putBoolean("achievement_" + getString(R.string.ach_loyal_player_id), true);
                        editor.apply();

                        // Same four-second fade-in and fade-out cycle as the welcome and
                        // questioner pop-ups.
                        CountDownTimer loyalTimer = new CountDownTimer(4000, 1000) {
                            public void onTick(long ms) {}
                            public void onFinish() {
                                Animation animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.fade_out);
                                loyalPlayerPopup.setAnimation(animation);
                                loyalPlayerPopup.setVisibility(View.GONE);
                            }
                        };
                        loyalTimer.start();
                    }
                }
            }
        });
    }
}
