/*
 * Shows the game-mode menu: a top panel of game types that opens either a question-modes panel or
 * a map-regions panel. Before a question mode or the map panel opens, a shared help overlay
 * appears if the global help setting is on or that screen's help has never been dismissed.
 * Dismissing the overlay, by its close button or by Back, stores a per-screen flag in the default
 * SharedPreferences and continues to the chosen target. Which sub-panel is open is tracked in two
 * booleans, saved in the instance state and restored in onCreate. Back steps out one level at a
 * time: help overlay, then sub-panel, then StartActivity.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineza.geograpp.utils.GeograppUtils;

/**
 * Game launching is handed to GeograppUtils; this activity only decides when help is shown and
 * which panel is visible.
 */
public class SelectModeActivity extends AppCompatActivity{

    /**
     * Kept so the anonymous listeners can pass the activity to GeograppUtils; inside them, `this`
     * would be the listener.
     */
    private Context context;
    private LinearLayout gameTypeMode;
    private LinearLayout questionsMode;
    private LinearLayout mapsMode;
    /**
     * These two flags mirror the panel visibility and are the only view state written to the
     * Bundle; onBackPressed also reads them to choose what Back does.
     */
    private boolean questionsVisible;
    private boolean mapsVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        // Declared final so every listener below can capture it; all help flags are read from and
        // written to these same preferences.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        //En el caso de que haya cambiado el idioma cambiamos la config
        GeograppUtils.setLanguage(settings, this);

        // setLanguage runs before setContentView, so any configuration it applies is in place
        // before the layout inflates.
        setContentView(R.layout.select_mode);
        context=this;

        gameTypeMode = findViewById(R.id.game_type_mode);
        LinearLayout question = findViewById(R.id.question);
        LinearLayout maps = findViewById(R.id.maps);
        questionsMode = findViewById(R.id.questions_mode);
        LinearLayout classicMode = findViewById(R.id.classic_mode);
        LinearLayout timeTrial = findViewById(R.id.time_trial);
        LinearLayout resistance = findViewById(R.id.resistance);
        LinearLayout capitals = findViewById(R.id.capitals);
        mapsMode = findViewById(R.id.maps_mode);
        LinearLayout worldMaps = findViewById(R.id.world_map_mode);
        LinearLayout europeMap = findViewById(R.id.europe_map_mode);
        LinearLayout americaMap = findViewById(R.id.america_map_mode);
        LinearLayout asiaMap = findViewById(R.id.asia_map_mode);
        LinearLayout africaMap = findViewById(R.id.africa_map_mode);
        LinearLayout oceaniaMap = findViewById(R.id.oceania_map_mode);
        // Only the maps listener uses this captured reference; the other listeners look up the
        // same view again by id.
        final RelativeLayout helpLayout = findViewById(R.id.help_layout);

        // After a rotation or process restore, the Bundle holds the flags written in
        // onSaveInstanceState; on a fresh start both panels begin hidden.
        if(savedInstanceState != null){
            questionsVisible = savedInstanceState.getBoolean("questionsVisible", false);
            mapsVisible = savedInstanceState.getBoolean("mapsVisible", false);
        }else{
            questionsVisible = false;
            mapsVisible = false;
        }

        //Recobrar la vista anterior
        if(questionsVisible){
            // Either flag hides the top panel; only the matching sub-panel is then made visible
            // over the layout's default state.
            gameTypeMode.setVisibility(View.GONE);
            questionsMode.setVisibility(View.VISIBLE);
        }
        if(mapsVisible){
            gameTypeMode.setVisibility(View.GONE);
            mapsMode.setVisibility(View.VISIBLE);
        }

        // The question panel has no help step; it opens immediately and records that it is open so
        // Back and a saved state can return to it.
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameTypeMode.setVisibility(View.GONE);
                questionsMode.setVisibility(View.VISIBLE);
                questionsVisible = true;
            }
        });

        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help appears when the global help setting is true, or when this screen's
                // dismissed flag is still false. For example, help setting false and
                // config_help_maps true skips straight to the else branch; help setting true shows
                // help every time, even after dismissal.
                if(settings.getBoolean(getString(R.string.settings_help_key),false) || !settings.getBoolean(getString(R.string.config_help_maps),false)){
                    TextView helpText = findViewById(R.id.help_text);
                    helpText.setText(getString(R.string.help_text_maps));
                    helpLayout.setVisibility(View.VISIBLE);

                    ImageButton helpClear = findViewById(R.id.help_clear);
                    // There is one help_clear button for every mode, so each tap replaces its
                    // listener. Whichever mode showed the overlay last decides what the button
                    // does.
                    helpClear.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SharedPreferences.Editor editor = settings.edit();
                            // apply() saves the flag in memory at once and writes to disk in the
                            // background. Later reads in this process already see true.
                            editor.putBoolean(getString(R.string.config_help_maps), true);
                            editor.apply();

                            gameTypeMode.setVisibility(View.GONE);
                            mapsMode.setVisibility(View.VISIBLE);
                            mapsVisible = true;
                            // Only the maps path hides the overlay itself, because it stays in
                            // this activity instead of launching a game.
                            helpLayout.setVisibility(View.GONE);
                        }
                    });
                }else{
                    gameTypeMode.setVisibility(View.GONE);
                    mapsMode.setVisibility(View.VISIBLE);
                    mapsVisible = true;
                    helpLayout.setVisibility(View.GONE);
                }
            }
        });

        classicMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the maps button, but keyed on the classic-mode flag. This is the
                // only mode whose help also shows an image.
                if(settings.getBoolean(getString(R.string.settings_help_key),false) || !settings.getBoolean(getString(R.string.config_help_classic),false)){
                    TextView helpText = findViewById(R.id.help_text);
                    helpText.setText(getString(R.string.help_text_classic));

                    ImageView helpImage = findViewById(R.id.help_image);
                    helpImage.setImageResource(R.drawable.swipe_gesture);
                    helpImage.setVisibility(View.VISIBLE);

                    RelativeLayout helpLayout = findViewById(R.id.help_layout);
                    helpLayout.setVisibility(View.VISIBLE);

                    ImageButton helpClear = findViewById(R.id.help_clear);
                    helpClear.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v){
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(getString(R.string.config_help_classic), true);
                            editor.apply();

                            // Unlike the other modes, classic preparation also receives the
                            // preferences.
                            GeograppUtils.prepareClassicMode(settings, context);
                        }
                    });
                }else{
                    GeograppUtils.prepareClassicMode(settings, context);
                }
            }
        });

        timeTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show-help-or-launch rule, keyed on the time-trial flag.
                if(settings.getBoolean(getString(R.string.settings_help_key),false) || !settings.getBoolean(getString(R.string.config_help_time_trial),false)){
                    TextView helpText = findViewById(R.id.help_text);
                    helpText.setText(getString(R.string.help_text_time_trial));

                    RelativeLayout helpLayout = findViewById(R.id.help_layout);
                    helpLayout.setVisibility(View.VISIBLE);

                    ImageButton helpClear = findViewById(R.id.help_clear);
                    helpClear.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v){
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(getString(R.string.config_help_time_trial), true);
                            editor.apply();
                            // The flag is stored before launching, so the next tap goes straight
                            // to the else branch unless the global help setting is on.
                            GeograppUtils.prepareTimeTrialMode(context);
                        }
                    });
                }else{
                    GeograppUtils.prepareTimeTrialMode(context);
                }
            }
        });

        resistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule, keyed on the resistance flag.
                if(settings.getBoolean(getString(R.string.settings_help_key),false) || !settings.getBoolean(getString(R.string.config_help_resistance),false)){
                    TextView helpText = findViewById(R.id.help_text);
                    helpText.setText(getString(R.string.help_text_resistance));

                    RelativeLayout helpLayout = findViewById(R.id.help_layout);
                    helpLayout.setVisibility(View.VISIBLE);

                    ImageButton helpClear = findViewById(R.id.help_clear);
                    helpClear.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v){
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(getString(R.string.config_help_resistance), true);
                            editor.apply();
                            GeograppUtils.prepareResistanceMode(context);
                        }
                    });
                }else{
                    GeograppUtils.prepareResistanceMode(context);
                }
            }
        });

        capitals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule, keyed on the capitals flag.
                if(settings.getBoolean(getString(R.string.settings_help_key),false) || !settings.getBoolean(getString(R.string.config_help_capitals),false)){
                    TextView helpText =  findViewById(R.id.help_text);
                    helpText.setText(getString(R.string.help_text_capitals));

                    RelativeLayout helpLayout = findViewById(R.id.help_layout);
                    helpLayout.setVisibility(View.VISIBLE);

                    ImageButton helpClear = findViewById(R.id.help_clear);
                    helpClear.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v){
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(getString(R.string.config_help_capitals), true);
                            editor.apply();
                            GeograppUtils.prepareCapitalsMode(context);
                        }
                    });
                }else{
                    GeograppUtils.prepareCapitalsMode(context);
                }
            }
        });

        // Each region button passes its own index to prepareMapMode, 0 through 5 in the order
        // world, Europe, America, Asia, Africa, Oceania. Map modes have no help step of their own;
        // the maps button already showed it.
        worldMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeograppUtils.prepareMapMode(context, 0);
            }
        });

        europeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeograppUtils.prepareMapMode(context, 1);
            }
        });

        americaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeograppUtils.prepareMapMode(context, 2);
            }
        });

        asiaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeograppUtils.prepareMapMode(context, 3);
            }
        });

        africaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeograppUtils.prepareMapMode(context, 4);
            }
        });

        oceaniaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeograppUtils.prepareMapMode(context, 5);
            }
        });
    }


    /**
     * Overrides Back without calling super, so this activity never finishes itself here. Each
     * press is handled at exactly one level.
     */
    @Override
    public void onBackPressed(){
        RelativeLayout helpLayout = findViewById(R.id.help_layout);

        // An open overlay carries no record of which mode opened it. The mode is recovered by
        // matching the text currently shown against each help string. Back then acts like the
        // close button: the flag is stored and the mode starts. If the text matches none of the
        // five strings, nothing happens.
        if(helpLayout.getVisibility() == View.VISIBLE){
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            //cerramos la ayuda e iniciamos el juego correspondiente
            TextView helpText = findViewById(R.id.help_text);
            if(helpText.getText().equals(getString(R.string.help_text_classic))){
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getString(R.string.config_help_classic), true);
                editor.apply();

                // This path and the three after it launch without hiding the overlay, the same as
                // their close-button listeners.
                GeograppUtils.prepareClassicMode(settings, context);
            }else if(helpText.getText().equals(getString(R.string.help_text_time_trial))){
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getString(R.string.config_help_time_trial), true);
                editor.apply();

                GeograppUtils.prepareTimeTrialMode(context);
            }else if(helpText.getText().equals(getString(R.string.help_text_resistance))){
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getString(R.string.config_help_resistance), true);
                editor.apply();

                GeograppUtils.prepareResistanceMode(context);
            }else if(helpText.getText().equals(getString(R.string.help_text_capitals))){
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getString(R.string.config_help_capitals), true);
                editor.apply();

                GeograppUtils.prepareCapitalsMode(context);
            }else if(helpText.getText().equals(getString(R.string.help_text_maps))){
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(getString(R.string.config_help_maps), true);
                editor.apply();

                // The maps case repeats the close-button steps: open the maps panel, record it,
                // and hide the overlay.
                gameTypeMode.setVisibility(View.GONE);
                mapsMode.setVisibility(View.VISIBLE);
                mapsVisible = true;
                helpLayout.setVisibility(View.GONE);
            }
        }else if(questionsVisible || mapsVisible){
            //Queremos recobrar la vista de los modos de juego
            questionsVisible = false; questionsMode.setVisibility(View.GONE);
            mapsVisible = false; mapsMode.setVisibility(View.GONE);
            gameTypeMode.setVisibility(View.VISIBLE);
        }else{
            // At the top level Back goes to StartActivity. FLAG_ACTIVITY_CLEAR_TOP means that if
            // StartActivity already exists in the task, the activities above it, this one
            // included, are finished.
            Intent intent = new Intent(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // The keys must match those read in onCreate; a mismatch would make restoration fall back
        // to false and show the top panel.
        super.onSaveInstanceState(outState);

        outState.putBoolean("questionsVisible", questionsVisible);
        outState.putBoolean("mapsVisible", mapsVisible);
    }
}
