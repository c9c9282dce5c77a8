package com.prineza.geograpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.prineza.geograpp.model.GeograppUser;
import com.prineza.geograpp.utils.AtlasUtils;
import com.prineza.geograpp.utils.GeograppUtils;

import java.util.ArrayList;
import java.util.Collections;

// "Atlas" page
public class AtlasActivity extends AppCompatActivity
{
    // Overriding default callback method (called when the activity is created)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set the language displayed in the app according to the user choice
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        GeograppUtils.setLanguage(settings, this);
        // Binding the main UI
        setContentView(R.layout.atlas_view);
        // The account id keys the Firestore document read in prepareAtlas, so it must be present
        // in the launching intent.
        final String accountId = getIntent().getStringExtra("accountId");
        // Show the help layout when the help is enabled or the Atlas page is opened for the first time
        if (settings.getBoolean(getString(R.string.settings_help_key), false) || !settings.getBoolean(getString(R.string.config_help_atlas), false))
        {
            final TextView helpTextView = findViewById(R.id.help_text);
            helpTextView.setText(getString(R.string.help_text_atlas));
            RelativeLayout helpLayout = findViewById(R.id.help_layout);
            helpLayout.setVisibility(View.VISIBLE);
            ImageButton helpClearButton = findViewById(R.id.help_clear);
            helpClearButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Once clicked the help button
                    // Store in the local settings that the help was shown
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(getString(R.string.config_help_atlas), true);
                    // Save changes in the local settings
                    editor.apply();
                    // Proceed opening the page normally
                    prepareAtlas(settings, accountId);
                }
            });
        }
        else
        {
            // Directly open normally the Atlas page
            prepareAtlas(settings, accountId);
        }
    }

    // Method to prepare layout and data for the Atlas view
    private void prepareAtlas(final SharedPreferences settings, final String accountId)
    {
        // Hide the helping text
        RelativeLayout helpLayout = findViewById(R.id.help_layout);
        helpLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = settings.edit();
        // Marks the atlas help as seen. Later visits then skip it unless the help setting is on.
        editor.putBoolean(getString(R.string.config_help_atlas), true);
        editor.apply();
        // Set up a grid of items inside a recycler view
        final RecyclerView gridView = findViewById(R.id.atlas_list);
        // Get the lists with all atlas items as objects
        final ArrayList<AtlasItem> atlasItems = AtlasUtils.getAtlasItemList(this);
        // Get an object to handle device's connectivity
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is handled the same as no network.
        if ((conMgr != null) && GeograppUtils.hasNetwork(conMgr))// There is network connectivity
        {
            // Show a loading popup progress bar
            final RelativeLayout progressBarLayout = findViewById(R.id.progress_bar_layout);
            progressBarLayout.setVisibility(View.VISIBLE);
            // Disable the grid during loading
            gridView.setEnabled(false);
            // Get user data from Firebase DB
            final FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection("geograpp-users")
                    .document(accountId)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>()
                    {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot)
                        {
                            // Get atlas items from current user in Firebase
                            ArrayList<Long> atlasItemsFirebase;
                            // toObject gives null when the document does not exist. In that case
                            // the list stays empty, nothing is locked and the score reads 0 of the
                            // item count.
                            final GeograppUser geograppUser = documentSnapshot.toObject(GeograppUser.class);
                            if (geograppUser != null && geograppUser.getAtlasItems() != null)
                            {
                                atlasItemsFirebase = geograppUser.getAtlasItems();
                            }
                            else if (geograppUser != null)
                            {
                                // A user without an atlas list gets one 0 (not visited) per local
                                // item, written back without waiting for the result. Its length
                                // then matches the item count.
                                atlasItemsFirebase = new ArrayList<>();
                                for (int i = 0; i < atlasItems.size(); i++)
                                {
                                    atlasItemsFirebase.add(0L);
                                }
                                geograppUser.setAtlasItems(atlasItemsFirebase);
                                db.collection("geograpp-users")
                                        .document(accountId).set(geograppUser);
                            }
                            else
                            {
                                atlasItemsFirebase = new ArrayList<>();
                            }
                            // Hide the loading popup progress bar
                            progressBarLayout.setVisibility(View.GONE);
                            // Enable the grid again after loading
                            gridView.setEnabled(true);
                            // This is the same list object as atlasItems, not a copy, so the edits
                            // below change the captured list.
                            ArrayList<AtlasItem> atlasItemTmp = atlasItems;
                            int completed = 0;
                            // Entry i of the Firebase list pairs with position i of the local
                            // list. That pairing only holds before sorting, and the Firebase list
                            // must not be longer than the local one.
                            for (int i = 0; i < atlasItemsFirebase.size(); i++)
                            {
                                // Changes icons and texts in atlas items according to the data in Firebase
                                if (atlasItemsFirebase.get(i) == 0)// Not visited
                                {
                                    // A locked item keeps the real name for now, so sorting places
                                    // it where the country would go. The id -1 marks it for
                                    // relabelling.
                                    AtlasItem ai = new AtlasItem(-1, R.drawable.atlas_item_locked, atlasItemTmp.get(i).getName(), "");
                                    atlasItemTmp.remove(i);
                                    atlasItemTmp.add(i, ai);
                                }
                                else// Visited
                                {
                                    completed++;
                                }
                            }
                            // Sort atlas items alphabetically by default
                            Collections.sort(atlasItemTmp);
                            // After sorting, finally give values to the generated atlas locked items
                            for (int i = 0; i < atlasItemTmp.size(); i++)
                            {
                                // Any item with id -1 is treated as a placeholder and relabelled.
                                if (atlasItemTmp.get(i).getId() == -1)
                                {
                                    AtlasItem ai = new AtlasItem(-1, R.drawable.atlas_item_locked, getString(R.string.atlas_locked), "");
                                    atlasItemTmp.remove(i);
                                    atlasItemTmp.add(i, ai);
                                }
                            }
                            TextView totalCountriesTv = findViewById(R.id.atlas_total_countries);
                            // Shows visited entries (non-zero values) against the total item
                            // count.
                            totalCountriesTv.setText(getString(R.string.atlas_score, completed, atlasItemTmp.size()));
                            // Set up the adapter holder
                            AtlasItemAdapter mAdapter = new AtlasItemAdapter(AtlasActivity.this, atlasItemTmp);
                            gridView.setAdapter(mAdapter);
                            // Set up the amount of columns of the grid
                            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                            gridView.setLayoutManager(mLayoutManager);
                            // If 100% completed, achieve the corresponding achievement
                            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                                    .requestScopes(Games.SCOPE_GAMES)
                                    .requestIdToken(getString(R.string.id_oauth_web_client))
                                    .requestEmail()
                                    .build();
                            GoogleApiClient mGoogleSignInClient = new GoogleApiClient.Builder(AtlasActivity.this)
                                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                    .build();
                            // Only a result that is already available is checked here. If sign-in
                            // is still pending, no achievement check runs on this visit.
                            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient);
                            if (opr.isDone())
                            {
                                GoogleSignInAccount account = opr.get().getSignInAccount();
                                if (account != null)
                                {
                                    // The local flag, set in showCartographerPopup, stops the
                                    // unlock and popup from repeating on later visits.
                                    if (!settings.getBoolean("achievement_" + getString(R.string.ach_cartographer_id), false))
                                    {
                                        // This holds only when every Firebase entry is non-zero
                                        // and the Firebase list is as long as the item list.
                                        if (completed == atlasItemTmp.size())// 100% completed
                                        {
                                            Games.getAchievementsClient(AtlasActivity.this, account).unlockImmediate(getString(R.string.ach_cartographer_id));
                                            // Show achievement unlocked popup
                                            showCartographerPopup(settings);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
        else
        {
            // Not Internet connectivity
            Intent i = new Intent(AtlasActivity.this, NoNetworkActivity.class);
            // Without a network the atlas is not built; the user is sent to the no-network page
            // instead.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    // Overriding callback method that occurs when pressing the physical/wirtual "Back button"
    @Override
    public void onBackPressed()
    {
        RelativeLayout helpLayout = findViewById(R.id.help_layout);
        // Back while help is visible dismisses it and loads the atlas instead of leaving the page.
        if (helpLayout.getVisibility() == View.VISIBLE)
        {
            // Hide the helping text when returning
            prepareAtlas(PreferenceManager.getDefaultSharedPreferences(this), getIntent().getStringExtra("accountId"));
        }
        else
        {
            Intent i = new Intent(AtlasActivity.this, StartActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Persists the achievement flag before showing the popup, so a later visit will not show it
     * again.
     */
    private void showCartographerPopup(SharedPreferences settings)
    {
        // Set achieved Cartographer achievement
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("achievement_" + getString(R.string.ach_cartographer_id), true);
        editor.apply();
        // Show achievement unlocked popup
        final LinearLayout popup = findViewById(R.id.cartographer_popup);
        popup.setVisibility(View.VISIBLE);
        popup.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        // Auto dismiss the popup after the given time
        CountDownTimer timerPopup = new CountDownTimer(4000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // nothing to do
            }

            public void onFinish()
            {
                // Hide the popup
                popup.setAnimation(AnimationUtils.loadAnimation(AtlasActivity.this, R.anim.fade_out));
                popup.setVisibility(View.GONE);
            }
        };
        timerPopup.start();
    }
}
