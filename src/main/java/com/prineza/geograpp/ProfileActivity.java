/*
 * Shows the signed-in player's profile: photo, name, a list of best scores that folds by section,
 * and buttons that open the Play Games achievements and leaderboards screens. onCreate first
 * counts how many map items belong to each continent. It then tries a silent Google sign-in. When
 * the result is ready at once and has an account, it unlocks an achievement and fills the header.
 * With an account id and network, it reads the player's Firestore document and builds a fixed
 * twelve-entry list of section headers and score rows. When the result is not ready yet, it
 * connects the client and recreates the activity after a successful sign-in. The score list, the
 * adapter and the row click handler all share that twelve-entry list, and the headers point into
 * it by index.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.AtlasUtils;
import com.prineza.geograpp.utils.CircleTransform;
import com.prineza.geograpp.utils.GeograppUtils;
import com.prineza.geograpp.utils.MapUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * onConnectionFailed, the one method this interface requires, only logs the result.
 */
public class ProfileActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    // Google Play Games Services
    private final int RC_ACHIEVEMENT_UI = 9003;
    /**
     * Request codes passed to startActivityForResult, together with RC_ACHIEVEMENT_UI above, when
     * the Play Games achievements and leaderboards screens are opened.
     */
    private final int RC_LEADERBOARD_UI = 9004;
    /**
     * Both buttons start disabled in onCreate and are enabled only after the Firestore read ends,
     * whether it succeeds or fails.
     */
    private ImageView achievementsButton;
    private ImageView leaderboardsButton;

    // Logcat tag
    private static final String TAG = "ProfileActivity";

    /**
     * Totals per continent, filled in onCreate before any Firestore callback can read them. They
     * start at zero because recreate() builds a fresh instance, so a recreated screen does not
     * keep adding to old counts.
     */
    private int numCountriesWorld;
    private int numCountriesEurope;
    private int numCountriesAmerica;
    private int numCountriesAsia;
    private int numCountriesOceania;
    private int numCountriesAfrica;

    /**
     * Runs in a fixed order: counts first, then sign-in, then the asynchronous reads. The click
     * listeners at the end are attached on every path, even when the buttons stay disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve shared preferences from the app
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Set language of the app
        GeograppUtils.setLanguage(prefs, this);

        // Set content view
        setContentView(R.layout.profile);

        // Get number of countries of each list (continents: 1 Europe, 2 America, 3 Asia, 4 Africa, 5 Oceania)
        List<MapItem> mapItems = MapUtils.getMapItemList(this.getApplicationContext());
        // The world total is every map item. The continent loop below counts an item once in each
        // continent its list contains, so the continent totals can add up to more than this.
        this.numCountriesWorld = mapItems.size();
        // For example, an item whose continents are [2, 3] adds one to the America total and one
        // to the Asia total.
        for (MapItem mapItem : mapItems) {
            List<Integer> continents = mapItem.getContinents();
            if (continents.contains(1)) {
                this.numCountriesEurope++;
            }
            if (continents.contains(2)) {
                this.numCountriesAmerica++;
            }
            if (continents.contains(3)) {
                this.numCountriesAsia++;
            }
            if (continents.contains(4)) {
                this.numCountriesAfrica++;
            }
            if (continents.contains(5)) {
                this.numCountriesOceania++;
            }
        }

        // Set up components
        achievementsButton = findViewById(R.id.achievements);
        leaderboardsButton = findViewById(R.id.leaderboards);
        // Declared final so that the Firestore callbacks below can hide it.
        final RelativeLayout progressBarLayout = findViewById(R.id.progress_bar_layout);

        // Disable components, to enable them when everything is loaded
        progressBarLayout.setVisibility(View.VISIBLE);
        // Only the Firestore callbacks below re-enable these buttons and hide the progress bar.
        // If there is no account id or no network, they stay disabled; a pending silent sign-in
        // builds the screen again when it succeeds.
        achievementsButton.setEnabled(false);
        leaderboardsButton.setEnabled(false);

        // Configure sign-in with the Games scope, an ID token and the email address
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES)
                .requestIdToken(this.getString(R.string.id_oauth_web_client))
                .requestEmail()
                .build();

        // Build a GoogleApiClient with the sign-in options
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        // Try to sign in the user silently
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);

        // Checking if we can sign in the user silently
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            // Reached only when the silent sign-in result is already available. When it is not,
            // onCreate waits for it below and only wires the button listeners.
            GoogleSignInResult result = opr.get();
            // The account can be null when the cached result holds no account. Every later use
            // below checks for null first.
            GoogleSignInAccount account = result.getSignInAccount();

            if (account != null) {

                // Unlock the achievement for the user and if it has not been unlocked before, show the popup to congratulate the user
                Games.getAchievementsClient(this, account).unlockImmediate(getString(R.string.ach_knowing_yourself_id));

                // The flag key joins "achievement_" with the achievement id.
                // showKnowingYourselfPopup sets the flag to true, so the popup appears only the
                // first time, while unlockImmediate is called on every visit.
                boolean knowingYourselfPopupShown = prefs.getBoolean("achievement_" + getString(R.string.ach_knowing_yourself_id), false);
                if (!knowingYourselfPopupShown) {
                    showKnowingYourselfPopup(prefs);
                }
            }

            // Set user image
            ImageView profileImage = findViewById(R.id.profile_image);
            // Falls back to the generic account icon when there is no account or no photo URL.
            if (account != null && account.getPhotoUrl() != null) {
                Picasso.get().load(account.getPhotoUrl()).transform(new CircleTransform()).into(profileImage);
            } else {
                profileImage.setImageResource(R.drawable.ic_account_circle);
            }

            // Set user name
            TextView profileName = findViewById(R.id.profile_name);
            if (account != null && account.getDisplayName() != null) {
                profileName.setText(account.getDisplayName());
            } else {
                // Without a display name, the whole name row is hidden rather than left empty.
                LinearLayout namePlaceholder = findViewById(R.id.profile_name_container);
                namePlaceholder.setVisibility(View.GONE);
            }

            // The account id is the key of the player's Firestore document, so the stats list is
            // built only when an id exists.
            if (account != null && account.getId() != null) {
                // Retrieve the connectivity service
                ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Check if the app has internet connection
                if (cManager == null || !GeograppUtils.hasNetwork(cManager)) {
                    // With no network, this opens NoNetworkActivity, and the progress layout here
                    // stays visible.
                    Intent intent = new Intent(ProfileActivity.this, NoNetworkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else { // Internet connection available
                    // Kept as a captured reference for the adapter and for AtlasUtils inside the
                    // anonymous callback.
                    final Activity activity = this;
                    // If the read fails, the list is never filled, but loading ends and the Play
                    // Games buttons become usable.
                    FirebaseFirestore.getInstance().collection("geograpp-users").document(account.getId()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            // toObject gives null when the document does not exist, which sends a
                            // first-time player to the all-zero branch below.
                            GeograppUser user = documentSnapshot.toObject(GeograppUser.class);
                            // The position of each entry is fixed: 0 is the questions header, 1 to
                            // 4 are the question scores, 5 is the maps header and 6 to 11 are the
                            // map scores. The headers' child lists and the click handler read
                            // entries by these indexes.
                            final ArrayList<ProfileItem> totalList = new ArrayList<>();
                            if (user != null) {
                                List<Long> unlockedAtlasItems = user.getAtlasItems();
                                // Counts only the entries equal to 1. For example, [1, 0, 1, 1]
                                // gives 3, and a null list gives 0.
                                int unlockedAtlasItemsCount = 0;
                                if (unlockedAtlasItems != null) {
                                    for (int i = 0; i < unlockedAtlasItems.size(); i++) {
                                        if (unlockedAtlasItems.get(i) == 1) {
                                            unlockedAtlasItemsCount++;
                                        }
                                    }
                                }

                                // The header's parentId, 0 here and 1 for maps, is what the click
                                // handler matches on. Score rows use -1, so they can never match a
                                // header.
                                ProfileItem questionsItem = new ProfileItem();
                                questionsItem.setCategory(ProfileActivity.this.getString(R.string.profile_questions));
                                questionsItem.setIsParent (true);
                                questionsItem.setParentId(0);
                                ArrayList<Integer> children = new ArrayList<Integer>();
                                children.add(1);
                                children.add(2);
                                children.add(3);
                                children.add(4);
                                questionsItem.setChildren(children);
                                questionsItem.setIsOpen(true);
                                totalList.add (questionsItem);

                                ProfileItem atlasItemsUnlocked = new ProfileItem();
                                atlasItemsUnlocked.setCategory(ProfileActivity.this.getString(R.string.profile_atlas_items_unlocked_field));
                                atlasItemsUnlocked.setResult(unlockedAtlasItemsCount);
                                // Marked as maximum only when every atlas item is unlocked, that
                                // is, when the count equals the size of the atlas list.
                                atlasItemsUnlocked.setMaxScore(unlockedAtlasItemsCount == AtlasUtils.getAtlasItemList(activity).size());
                                atlasItemsUnlocked.setParentId(-1);
                                totalList.add(atlasItemsUnlocked);

                                long bestScoreTimeTrial = user.getBestScoreTimeTrial();
                                ProfileItem timeTrialItem = new ProfileItem();
                                timeTrialItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_time_trial_field));
                                timeTrialItem.setResult(bestScoreTimeTrial);
                                // The limit is a property read as a string and parsed to a long.
                                // Reaching or passing it counts as maximum; for example, with a
                                // limit of 20, both 20 and 21 are marked.
                                timeTrialItem.setMaxScore(bestScoreTimeTrial >= Long.valueOf(GeograppUtils.getProperty("number.questions.time.trial", getApplicationContext())));
                                timeTrialItem.setParentId(-1);
                                totalList.add(timeTrialItem);

                                long bestScoreResistance = user.getBestScoreResistance();
                                ProfileItem resistanceItem = new ProfileItem();
                                resistanceItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_resistance_field));
                                resistanceItem.setResult(bestScoreResistance);
                                resistanceItem.setMaxScore(bestScoreResistance >= Long.valueOf(GeograppUtils.getProperty("number.questions.resistance", getApplicationContext())));
                                resistanceItem.setParentId(-1);
                                totalList.add(resistanceItem);

                                long bestScoreCapitals = user.getBestScoreCapitals();
                                ProfileItem capitalsItem = new ProfileItem();
                                capitalsItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_capitals_field));
                                capitalsItem.setResult(bestScoreCapitals);
                                // Maximum here means the score equals the number of entries in the
                                // country_names array.
                                capitalsItem.setMaxScore(bestScoreCapitals == ProfileActivity.this.getResources().getStringArray(R.array.country_names).length);
                                capitalsItem.setParentId(-1);
                                totalList.add(capitalsItem);

                                // The header at position 5 lists positions 6 to 11 as its
                                // children: world, Europe, America, Asia, Africa and Oceania, in
                                // the order added below.
                                ProfileItem mapsItem = new ProfileItem();
                                mapsItem.setCategory(ProfileActivity.this.getString(R.string.profile_maps));
                                mapsItem.setIsParent (true);
                                mapsItem.setParentId(1);
                                ArrayList<Integer> children2 = new ArrayList<Integer>();
                                children2.add(6);
                                children2.add(7);
                                children2.add(8);
                                children2.add(9);
                                children2.add(10);
                                children2.add(11);
                                mapsItem.setChildren(children2);
                                mapsItem.setIsOpen(true);
                                totalList.add (mapsItem);

                                long bestScoreWorld = user.getBestScoreMapWorld();
                                ProfileItem worldItem = new ProfileItem();
                                worldItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_map_world_field));
                                worldItem.setResult(bestScoreWorld);
                                // Compared with the totals counted in onCreate. For example, if 10
                                // map items include continent 1, a Europe score of 10 or more is
                                // marked.
                                worldItem.setMaxScore(bestScoreWorld >= numCountriesWorld);
                                worldItem.setParentId(-1);
                                totalList.add(worldItem);

                                long bestScoreEurope = user.getBestScoreMapEurope();
                                ProfileItem europeItem = new ProfileItem();
                                europeItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_map_europe_field));
                                europeItem.setResult(bestScoreEurope);
                                europeItem.setMaxScore(bestScoreEurope >= numCountriesEurope);
                                europeItem.setParentId(-1);
                                totalList.add(europeItem);

                                long bestScoreAmerica = user.getBestScoreMapAmerica();
                                ProfileItem americaItem = new ProfileItem();
                                americaItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_map_america_field));
                                americaItem.setResult(bestScoreAmerica);
                                americaItem.setMaxScore(bestScoreAmerica >= numCountriesAmerica);
                                americaItem.setParentId(-1);
                                totalList.add(americaItem);

                                long bestScoreAsia = user.getBestScoreMapAsia();
                                ProfileItem asiaItem = new ProfileItem();
                                asiaItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_map_asia_field));
                                asiaItem.setResult(bestScoreAsia);
                                asiaItem.setMaxScore(bestScoreAsia >= numCountriesAsia);
                                asiaItem.setParentId(-1);
                                totalList.add(asiaItem);

                                long bestScoreAfrica = user.getBestScoreMapAfrica();
                                ProfileItem africaItem = new ProfileItem();
                                africaItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_map_africa_field));
                                africaItem.setResult(bestScoreAfrica);
                                africaItem.setMaxScore(bestScoreAfrica >= numCountriesAfrica);
                                africaItem.setParentId(-1);
                                totalList.add(africaItem);

                                long bestScoreOceania = user.getBestScoreMapOceania();
                                ProfileItem oceaniaItem = new ProfileItem();
                                oceaniaItem.setCategory(ProfileActivity.this.getString(R.string.profile_best_score_map_oceania_field));
                                oceaniaItem.setResult(bestScoreOceania);
                                oceaniaItem.setMaxScore(bestScoreOceania >= numCountriesOceania);
                                oceaniaItem.setParentId(-1);
                                totalList.add(oceaniaItem);
                            } else {
                                // With no document, the same twelve positions are built, and each
                                // score row is given 0L, false and -1 through the four-argument
                                // constructor. The headers' child indexes therefore still point at
                                // the right rows.
                                ProfileItem questionsItem = new ProfileItem();
                                questionsItem.setCategory(ProfileActivity.this.getString(R.string.profile_questions));
                                questionsItem.setIsParent (true);
                                questionsItem.setParentId(0);
                                ArrayList<Integer> children = new ArrayList<Integer>();
                                children.add(1);
                                children.add(2);
                                children.add(3);
                                children.add(4);
                                questionsItem.setChildren(children);
                                questionsItem.setIsOpen(true);
                                totalList.add (questionsItem);

                                ProfileItem atlasItemsUnlocked = new ProfileItem(ProfileActivity.this.getString(R.string.profile_atlas_items_unlocked_field), 0L, false, -1);
                                totalList.add(atlasItemsUnlocked);

                                ProfileItem timeTrialItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_time_trial_field), 0L, false, -1);
                                totalList.add(timeTrialItem);

                                ProfileItem resistanceItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_resistance_field), 0L, false, -1);
                                totalList.add(resistanceItem);

                                ProfileItem capitalsItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_capitals_field), 0L, false, -1);
                                totalList.add(capitalsItem);

                                ProfileItem mapsItem = new ProfileItem();
                                mapsItem.setCategory(ProfileActivity.this.getString(R.string.profile_maps));
                                mapsItem.setIsParent (true);
                                mapsItem.setParentId(1);
                                ArrayList<Integer> children2 = new ArrayList<Integer>();
                                children2.add(6);
                                children2.add(7);
                                children2.add(8);
                                children2.add(9);
                                children2.add(10);
                                children2.add(11);
                                mapsItem.setChildren(children2);
                                mapsItem.setIsOpen(true);
                                totalList.add (mapsItem);

                                ProfileItem worldItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_map_world_field), 0L, false, -1);
                                totalList.add(worldItem);

                                ProfileItem europeItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_map_europe_field), 0L, false, -1);
                                totalList.add(europeItem);

                                ProfileItem americaItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_map_america_field), 0L, false, -1);
                                totalList.add(americaItem);

                                ProfileItem asiaItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_map_asia_field), 0L, false, -1);
                                totalList.add(asiaItem);

                                ProfileItem africaItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_map_africa_field), 0L, false, -1);
                                totalList.add(africaItem);

                                ProfileItem oceaniaItem = new ProfileItem(ProfileActivity.this.getString(R.string.profile_best_score_map_oceania_field), 0L, false, -1);
                                totalList.add(oceaniaItem);
                            }

                            // Create the adapter
                            final ProfileItemAdapter adapter = new ProfileItemAdapter(activity, new ArrayList<>(totalList));

                            // Set the adapter as the list view source of data
                            final ListView scoreList = findViewById(R.id.score_list);
                            // The adapter holds a copy of totalList because ArrayAdapter works on
                            // the list it is given. The clear() in the click handler would
                            // otherwise empty totalList, and the child indexes would then have
                            // nothing to point at.
                            scoreList.setAdapter(adapter);
                            scoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                                    // Only header rows react to clicks; clicks on score rows do
                                    // nothing.
                                    if (adapter.getItem(position).isParent()) {
                                        boolean exists = false;
                                        // Stops at the first entry whose parentId equals the
                                        // clicked header's, which is that header itself, at
                                        // position 0 or 5, and flips its open flag. The adapter's
                                        // copy holds the same objects, so the arrow drawn by
                                        // getView follows the change.
                                        for (int k = 0; exists == false && k < totalList.size(); k++) {
                                            if (totalList.get(k).getParentId() == adapter.getItem(position).getParentId()) {
                                                exists = true;
                                            } else {
                                                exists = false;
                                            }
                                            if (exists) {
                                                totalList.get(k).setIsOpen(!totalList.get(k).isOpen());
                                            }
                                        }

                                        // Update the adapter (item values)
                                        ArrayList<ProfileItem> updatedList = new ArrayList<ProfileItem>();
                                        // Rebuilds the visible rows from totalList: each header,
                                        // followed by its children when it is open. For example,
                                        // closing the questions header gives 8 rows: questions,
                                        // maps and the six map scores.
                                        for (int j = 0; j < totalList.size(); j++) {
                                            if (totalList.get(j).isParent()) {
                                                updatedList.add(totalList.get(j));
                                                if (totalList.get(j).isOpen()) {
                                                    for (int k = 0; k < totalList.get(j).getChildren().size(); k++) {
                                                        updatedList.add(totalList.get(totalList.get(j).getChildren().get(k)));
                                                    }
                                                }
                                            }
                                        }
                                        // This clears only the adapter's copy. totalList keeps all
                                        // twelve entries for the next toggle.
                                        adapter.clear();
                                        adapter.addAll(updatedList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });

                            // Loading has finished, so the spinner goes away and the Play Games
                            // buttons become usable.
                            progressBarLayout.setVisibility(View.GONE);
                            achievementsButton.setEnabled(true);
                            leaderboardsButton.setEnabled(true);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Same end of loading as in the success path, with no list set on the
                            // ListView.
                            progressBarLayout.setVisibility(View.GONE);
                            achievementsButton.setEnabled(true);
                            leaderboardsButton.setEnabled(true);
                        }
                    });
                }
            }
        } else {
            // The pending sign-in goes on once the client connects. When it succeeds its result
            // is cached, so the screen is built again and takes the branch above.
            googleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    // The client is disconnected as soon as the result arrives. On a failed
                    // sign-in nothing else happens, so the progress layout stays visible and both
                    // buttons stay disabled.
                    googleApiClient.disconnect();
                    if (googleSignInResult.isSuccess()) {
                        recreate();
                    }
                }
            });
        }

        // Captured so the click listeners can pass this activity as the Context.
        final ProfileActivity context = this;

        achievementsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get signed in account from context and pass it to achievementsClient method.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                // The account is looked up again when the button is clicked. If no one is signed
                // in, the click does nothing.
                if (account != null) {
                    Games.getAchievementsClient((Context) context, account)
                            .getAchievementsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    // Opens the Play Games achievements screen once its intent is
                                    // ready.
                                    startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                                }
                            });
                }
            }
        });

        leaderboardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get signed in account from context and pass it to leaderboardsClient method.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                if (account != null) {
                    // Opens the screen that lists all leaderboards, in the same way as the
                    // achievements button.
                    Games.getLeaderboardsClient((Context) context, account)
                            .getAllLeaderboardsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to StartActivity instead of the default handling. CLEAR_TOP finishes the
        // activities above StartActivity if it is already in the task.
        Intent intent = new Intent(ProfileActivity.this, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure; the screen itself does not react.
        Log.d(TAG, "onConnectionFailed: " + connectionResult);
    }

    /**
     * Saves the shown flag, then fades the popup in and hides it again after four seconds.
     */
    private void showKnowingYourselfPopup(SharedPreferences prefs) {

        // The flag is written before the popup is shown, and apply() saves it asynchronously, so a
        // quick return to this screen still reads it from memory.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_knowing_yourself_id), true);
        editor.apply();

        final LinearLayout knowingYourselfPopup = findViewById(R.id.knowing_yourself_popup);
        knowingYourselfPopup.setVisibility(View.VISIBLE);
        knowingYourselfPopup.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        // The 1000 ms tick does nothing. The timer only serves as a 4000 ms delay before onFinish.
        new CountDownTimer(4000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Animation to hide the popup
                Animation animation = AnimationUtils.loadAnimation(ProfileActivity.this, R.anim.fade_out);
                // Sets the fade-out animation and then hides the view.
                knowingYourselfPopup.setAnimation(animation);
                knowingYourselfPopup.setVisibility(View.GONE);
            }
        }.start();

    }

}
