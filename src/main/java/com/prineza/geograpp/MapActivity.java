package com.prineza.geograpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.prineza.geograpp.utils.GeograppUtils;
import com.prineza.geograpp.utils.MapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private List<MapItem> mapItems;
    private int score;
    private int currentQuestion;
    private int rightMarkerIndex;
    private TextView mapQuestionText;
    private List<Integer> questions;
    private GoogleMap mMap;
    private List<Marker> markers;
    private boolean isClicked;
    private RelativeLayout backStartLayout;
    private boolean backStartDialogVisible = false;
    private CountDownTimer feedbackTimer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        GeograppUtils.setLanguage(sharedPreferences, this);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both flags are cleared every time a map game starts.
        editor.putBoolean(getString(R.string.config_best_score_visible), false);
        editor.putBoolean(getString(R.string.config_audio_played), false);
        editor.apply();

        setContentView(R.layout.map_view);

        //Take the question text
        mapQuestionText = findViewById(R.id.map_question_text);

        mapItems = MapUtils.getMapItemList(getApplicationContext());

        // Mode 0 keeps every item; modes 1 to 5 keep only items whose continents contain that
        // number and pick the camera position in onMapReady.
        int mapMode = getIntent().getIntExtra("mapMode", 0);

        //Filter Position Items by Continent
        if (mapMode != 0) {
            // The index only advances when nothing was removed, because a removal shifts the next
            // item into the same slot.
            int i = 0;
            while (i < mapItems.size()) {
                if (!mapItems.get(i).getContinents().contains(mapMode)) {
                    mapItems.remove(i);
                } else {
                    i++;
                }
            }
        }

        //We create the questions list and check if there is a possible restoring
        questions = new ArrayList<>();
        // Restoring reads questions_0 to questions_(n-1), where n is the size of the item list
        // just rebuilt with the same mode filter. It must match the keys written in
        // onSaveInstanceState; none were written if the map had not loaded, and then
        // onMapReady shuffles a new order.
        if (savedInstanceState != null) {
            for (int i = 0; i < mapItems.size(); i++) {
                if (savedInstanceState.containsKey("questions_" + i))
                    questions.add(savedInstanceState.getInt("questions_" + i));
            }
            currentQuestion = savedInstanceState.getInt("currentQuestion");
            score = savedInstanceState.getInt("score");
            rightMarkerIndex = savedInstanceState.getInt("wrongMarker");
        } else {
            currentQuestion = 0;
            score = 0;
        }

        isClicked = false;

        backStartLayout = findViewById(R.id.back_start_layout);
        TextView backStartYesView = findViewById(R.id.back_start_yes);
        TextView backStartNoView = findViewById(R.id.back_start_no);
        backStartYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapActivity.this, StartActivity.class);
                // CLEAR_TOP brings back the existing start screen and closes the activities above
                // it, this game included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MapActivity.this.startActivity(intent);
            }
        });

        backStartNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStartLayout.setVisibility(View.GONE);
                backStartDialogVisible = false;
            }
        });

        //We take the fragment to fill with the map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            //And retrieve the information asynchronously
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;

        //We add the GeoJson layer
        GeoJsonLayer layer;
        try {
            layer = new GeoJsonLayer(googleMap, R.raw.world, getApplicationContext());
            layer.addLayerToMap();

            // An empty list means a fresh game. A restored game keeps its saved order instead of
            // reshuffling.
            if (questions.size() == 0) {
                //We create a temporal list of countries and we take randomly one by one until the list is empty
                List<Integer> aux = new ArrayList<>();
                for (int i = 0; i < mapItems.size(); i++) {
                    aux.add(i);
                }
                // This is a draw without replacement, so every item index appears exactly once.
                // With 3 items, aux is [0,1,2]; drawing position 1 adds question 1 and leaves
                // [0,2].
                Random random = new Random();
                int rand;
                while (questions.size() < mapItems.size()) {
                    rand = random.nextInt(aux.size());
                    questions.add(aux.get(rand));
                    aux.remove(rand);
                }
            }

            //We take the current question and display it; a game restored after its last answer
            //goes to results, as its feedback timer would have
            if (currentQuestion < questions.size()) {
                mapQuestionText.setText(mapItems.get(questions.get(currentQuestion)).getName());
            } else {
                openResult();
            }

            markers = new ArrayList<>();

            //Place the markers to all questions (also the remaining ones)
            for (int i = currentQuestion; i < questions.size(); i++) {
                MapItem mapItem = mapItems.get(questions.get(i));
                Marker marker = googleMap.addMarker(new MarkerOptions().position(mapItem.getLatLng()));
                marker.setTitle(mapItem.getName());
                // The tag holds the item id, which onMarkerClick compares with the current
                // question's id.
                marker.setTag(mapItem.getId());
                markers.add(marker);
            }

            //there is no need for the navigate button
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            googleMap.setOnMarkerClickListener(this);

            //Set the camera
            switch (getIntent().getIntExtra("mapMode", 0)) {
                case 1:
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(54.5259614, 15.255118700000025), 1));
                    break;
                case 2:
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(54.5259614, -105.25511870000003), 1));
                    break;
                case 3:
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.047863, 100.61965529999998), 1));
                    break;
                case 4:
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-8.783195, 34.50852299999997), 1));
                    break;
                case 5:
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-22.7359095, 140.01876530000004), 1));
                    break;
            }
        } catch (IOException | JSONException e) {
            Log.e("MapActivity", "Error loading world tile");
        }
    }

    //Each time we click the marker we check if it is right or not
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Clicks are ignored until the feedback timer finishes and resets isClicked. Returning
        // true consumes the event, so the map skips its default centring and info window.
        if (isClicked) return true;
        else isClicked = true;

        final int markerId = (int) marker.getTag();

        //CurrentQuestion is the index of the question
        final RelativeLayout mapQuestionTextLayout = findViewById(R.id.map_question_text_layout);
        mapQuestionTextLayout.setVisibility(View.GONE);
        // Incremented before the timers run. From here on, currentQuestion - 1 is the question
        // just answered, and currentQuestion is its 1-based number in the "n of total" texts.
        currentQuestion++;

        if (markerId == mapItems.get(questions.get(currentQuestion - 1)).getId()) {
            //Hide the marker
            marker.setVisible(false);
            score++;
            ((TextView) findViewById(R.id.right_text_layout)).setText(getString(R.string.right_map_mode, currentQuestion, mapItems.size()));
            final RelativeLayout mapQuestionRight = findViewById(R.id.map_question_right);
            mapQuestionRight.setVisibility(View.VISIBLE);
            // Two-second pause before the next question. onTick does nothing.
            feedbackTimer = new CountDownTimer(2000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //If there are no questions left, we go to results, else we show the next one
                    if (currentQuestion == mapItems.size()) {
                        openResult();
                    } else {
                        mapQuestionRight.setVisibility(View.GONE);
                        mapQuestionText.setText(mapItems.get(questions.get(currentQuestion)).getName());
                        mapQuestionTextLayout.setVisibility(View.VISIBLE);
                    }
                    isClicked = false;
                }
            };
            feedbackTimer.start();
        } else {
            //Show the info message and mark with green the marker to select
            marker.showInfoWindow();

            //Set the marker of country with different color showing which one is
            boolean found = false;
            int i = 0;
            // Finds the marker whose tag is the correct answer's id and turns it green.
            // rightMarkerIndex stores that marker's index in markers.
            while (!found && i < markers.size()) {
                found = ((int) (markers.get(i).getTag()) == mapItems.get(questions.get(currentQuestion - 1)).getId());
                if (found) {
                    markers.get(i).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                    rightMarkerIndex = i;
                }
                i++;
            }

            ((TextView) findViewById(R.id.wrong_text_layout)).setText(getString(R.string.wrong_map_mode, currentQuestion, mapItems.size()));
            final RelativeLayout mapQuestionWrong = findViewById(R.id.map_question_wrong);
            mapQuestionWrong.setVisibility(View.VISIBLE);
            // Three seconds with one-second ticks. Ticks with 2000 ms or more left do nothing, so
            // the camera zooms to the correct item only after about a second.
            feedbackTimer = new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if (mMap != null && millisUntilFinished < 2000) {
                        //We put the camera on the correct country
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapItems.get(questions.get(currentQuestion - 1)).getLatLng(), 3));
                    }
                }

                @Override
                public void onFinish() {
                    // Hides the correct item's marker. The clicked wrong marker stays, because it
                    // belongs to a later question.
                    markers.get(rightMarkerIndex).setVisible(false);

                    if (currentQuestion == mapItems.size()) {
                        openResult();
                    } else {
                        mapQuestionWrong.setVisibility(View.GONE);
                        mapQuestionText.setText(mapItems.get(questions.get(currentQuestion)).getName());
                    }

                    // Unlike the right-answer branch, this shows the question layout again even
                    // when the results screen is starting.
                    mapQuestionTextLayout.setVisibility(View.VISIBLE);
                    isClicked = false;
                    marker.hideInfoWindow();
                }
            };
            feedbackTimer.start();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back toggles the confirmation overlay instead of leaving; only its "yes" option returns
        // to the start screen.
        if (backStartDialogVisible) {
            backStartLayout.setVisibility(View.GONE);
            backStartDialogVisible = false;
        } else {
            backStartDialogVisible = true;
            backStartLayout.setVisibility(View.VISIBLE);
        }
    }

    //We go to the results of this game
    private void openResult() {
        Intent intent = new Intent(MapActivity.this, ResultMapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("score", score);
        intent.putExtra("total", mapItems.size());
        intent.putExtra("mapMode", getIntent().getIntExtra("mapMode", 0));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // A feedback timer left running would go on with this closed game
        if (feedbackTimer != null) {
            feedbackTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //We save the question to restore in case we need
        outState.putInt("score", score);
        outState.putInt("currentQuestion", currentQuestion);
        outState.putInt("wrongMarker", rightMarkerIndex);
        // Writes one questions_i key per entry; onCreate reads them back.
        for (int i = 0; i < questions.size(); i++) {
            outState.putInt("questions_" + i, questions.get(i));
        }
    }
}
