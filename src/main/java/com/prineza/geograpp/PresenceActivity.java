/*
 * Shows on a map the countries whose Firestore "presence" documents are marked unlocked. Without a
 * network connection it goes straight to the no-network screen. Otherwise it shows a progress bar
 * and reads the documents ordered by id. The j-th document is paired with the j-th local map item
 * by position, and the unlocked items are kept. The count text is set, and only then is the map
 * requested, so onMapReady always sees the finished list. onMapReady draws the world GeoJSON layer
 * and one titled marker per kept item, then hides the progress bar.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.prineza.geograpp.model.GeograppPresence;
import com.prineza.geograpp.utils.GeograppUtils;
import com.prineza.geograpp.utils.MapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PresenceActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Filled only inside the query callback and read by onMapReady, which is requested after the
     * list is complete.
     */
    private List<MapItem> mapItems;
    private RelativeLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        GeograppUtils.setLanguage(sharedPreferences, this);

        setContentView(R.layout.map_view);

        progressBarLayout = findViewById(R.id.progress_bar_layout);

        // Its order must match the id order of the Firestore documents, since items are picked by
        // index, not by id.
        final List<MapItem> mapItemTotal = MapUtils.getMapItemList(getApplicationContext());
        mapItems = new ArrayList<>();

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity service can be null, so it is checked before the network state is read.
        if (connectivityManager != null && GeograppUtils.hasNetwork(connectivityManager)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            //Call to firebase
            final FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
            // Sorting by id lines each document up with the local item at the same index; the
            // collection must not hold more documents than the local list has items.
            final Query presenceQuery = firebaseFirestore.collection("presence").orderBy("id");
            presenceQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {

                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    // The empty-list guard keeps a repeated completion from adding items twice; on
                    // a failed query nothing happens and the progress bar stays visible.
                    if (mapItems.size() == 0 && task.isSuccessful()) {
                        List<GeograppPresence> geograppPresences = new ArrayList<>();
                        for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {
                            GeograppPresence geograppPresence = new GeograppPresence();
                            // Only the unlocked field is read; the document id is not kept, so the
                            // pairing below rests on position alone.
                            geograppPresence.setUnlocked((Long) documentSnapshot.get("unlocked"));
                            geograppPresences.add(geograppPresence);
                        }
                        int num_presences = 0;
                        for (int j = 0; j < geograppPresences.size(); j++) {
                            // Example: unlocked values 1, 0, 1 keep local items 0 and 2, and the
                            // text shows 2.
                            if (geograppPresences.get(j).getUnlocked() == 1L) {
                                mapItems.add(mapItemTotal.get(j));
                                num_presences++;
                            }
                        }

                        ((TextView)findViewById(R.id.map_question_text)).setText(getString(R.string.presence_countries, num_presences));
                        //We take the fragment to fill with the map
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                        // Without the map fragment no map is requested, so the markers are never
                        // drawn and the progress bar is not hidden.
                        if (mapFragment != null) {
                            //And retrieve the information asynchronously
                            mapFragment.getMapAsync(PresenceActivity.this);
                        }
                    }
                }
            });
        } else {
            // The no-network screen is opened on top; this activity is not finished here.
            Intent intent = new Intent(this, NoNetworkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Called only after the query callback has filled mapItems, so every kept country gets its
     * marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        GeoJsonLayer layer;
        try {
            //We add the GeoJson layer
            layer = new GeoJsonLayer(googleMap, R.raw.world, getApplicationContext());
            layer.addLayerToMap();

            for (MapItem mapItem : mapItems) {
                // Markers get only a title, with no tag or click listener, because this screen
                // only displays the countries.
                googleMap.addMarker(new MarkerOptions().position(mapItem.getLatLng())).setTitle(mapItem.getName());
            }
            //there is no need for the navigate button
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            // Reached only when the layer loads; on an error the progress bar stays on screen.
            progressBarLayout.setVisibility(View.GONE);
        } catch (IOException | JSONException e) {
            // On this error no markers are added at all, since they come after the layer in the
            // try block.
            Log.e("PresenceActivity", "Error loading world tile");
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tells the about screen it was reached from this screen.
        intent.putExtra("from_presence", true);
        startActivity(intent);
    }
}
