/*
 * Runs one quiz session from start to finish. It loads the questions whose database ids arrive in
 * the launching intent, shuffles each question's options and moves the correct answers to their
 * shuffled positions, then hands the lists to a GameAdapter for paging. Answers, options,
 * solutions and clue state are kept in parallel per-question lists and arrays indexed by page
 * position, which the question pages read and write through the public getters and setters. A
 * rewarded video ad buys a clue: showClueDialog records the question, and onRewarded fills in that
 * question's clue. All of this is saved to and restored from the instance Bundle, so a recreated
 * activity keeps the same option order and answers.
 */
package com.prineza.geograpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.games.Games;
import com.prineza.geograpp.data.QuestionDbHelper;
import com.prineza.geograpp.utils.GeograppUtils;
import com.prineza.geograpp.utils.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class GameActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Parallel per-question lists: entry i in each belongs to the question at page position i, in
     * the order of questionIndexes.
     */
    private List<String> questions;
    private List<Integer> questionTypes;
    private List<String> questionResources;
    private List<ArrayList<String>> questionOptions;
    private List<ArrayList<Integer>> questionSolutions;
    /**
     * Keyed by page position, not database id, and holds only questions that have a
     * question_text_solution row for the current language.
     */
    private SparseArray<String> questionTextSolutions;
    /**
     * Each entry is a list of chosen option positions; a single -1 marks an unanswered question.
     */
    private List<List<Integer>> answers;
    /**
     * Clue state, one slot per question position: whether a clue was earned, the option position
     * it points at, the text prefix it reveals, and whether it has been displayed.
     */
    private boolean[] clueArray;
    private int[] clueIntArray;
    private String[] clueTextArray;
    private boolean[] clueShownArray;
    private int[] questionIndexes;
    private RelativeLayout backStartLayout;
    private RelativeLayout showClueLayout;
    /**
     * Track which overlay is open so onBackPressed can choose between opening the back dialog and
     * closing overlays.
     */
    private boolean backStartDialogVisible = false;
    private boolean showClueDialogVisible = false;
    private boolean clueTooltipShown;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Question position the clue dialog was opened for; setClue, setIntClue and setTextClue write
     * to this slot, so showClueDialog must run before a reward arrives.
     */
    private int currentQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get language preference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameActivity.this);
        // The locale's language code selects the per-language rows read below from question_text,
        // question_option and question_text_solution.
        Locale locale = GeograppUtils.setLanguage(prefs, GameActivity.this);


        // Resets three session flags to false each time a game starts or the activity is
        // recreated.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(getString(R.string.config_audio_played), false);
        edit.putBoolean(getString(R.string.config_best_score_visible), false);
        edit.putBoolean(getString(R.string.config_atlas_item_unlocked), false);
        edit.apply();

        // Set layout
        setContentView(R.layout.game_view_pager);


        // The ad is requested at once so that it has a chance to be loaded by the time a player
        // asks for a clue.
        MobileAds.initialize(this, getString(R.string.ads_clue_id));
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // Inicializations
        questions = new ArrayList<>();
        questionTypes = new ArrayList<>();
        questionResources = new ArrayList<>();
        questionTextSolutions = new SparseArray<>();
        answers = new ArrayList<>();
        List<Integer> questionFlagsImagesList = new ArrayList<>();

        // Recover indexes' array
        Intent intent = getIntent();
        questionIndexes = intent.getIntArrayExtra("questionIndexes");

        // Create DbHelper
        QuestionDbHelper dbHelper = new QuestionDbHelper(GameActivity.this);
        // Fetch readable database
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if(savedInstanceState == null){
            questionOptions = new ArrayList<>();
            questionSolutions = new ArrayList<>();
            clueTooltipShown = false;
        } else {
            // On recreation the shuffled options and remapped solutions come from the Bundle
            // rather than the database, so the option order the player saw and the positions their
            // answers refer to stay the same.
            questionOptions = new ArrayList<>();
            questionSolutions = new ArrayList<>();
            for(int i=0; i < questionIndexes.length; i++){
                questionOptions.add(savedInstanceState.getStringArrayList("questionOptions" + i));
                questionSolutions.add(savedInstanceState.getIntegerArrayList("questionSolutions" + i));
            }
            clueTooltipShown = savedInstanceState.getBoolean("clueTooltipShown");
        }

        if (questionIndexes != null) {
            // Fetch Question information from database
            for (int i = 0; i < questionIndexes.length; i++) {
                // Fetch question row from database
                String selection = "_id=?";
                String[] selectionArgs = {String.valueOf(questionIndexes[i])};
                Cursor cursorQuestion = db.query("question",
                        null,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null);

                // Only the first row for the id is read.
                cursorQuestion.moveToFirst();

                int index_type = cursorQuestion.getColumnIndex("type");
                int index_resource = cursorQuestion.getColumnIndex("resource");
                int index_image = cursorQuestion.getColumnIndex("image");

                // Fetch info
                int type = cursorQuestion.getInt(index_type);
                // onRewarded handles type 0 as multiple choice, 1 as checkbox and 2 as
                // orienteering.
                this.questionTypes.add(type);
                String resource = cursorQuestion.getString(index_resource);
                this.questionResources.add(resource);
                int questionFlagImage = cursorQuestion.getInt(index_image);
                questionFlagsImagesList.add(questionFlagImage);


                // Fetch Question text from database
                String selectionQuestion = "question_id=? and language=?";
                String[] selectionArgsQuestion = {String.valueOf(questionIndexes[i]), locale.getLanguage()};
                Cursor cursorText = db.query("question_text",
                        null,
                        selectionQuestion,
                        selectionArgsQuestion,
                        null,
                        null,
                        null);

                // Only the first text row for this question and language is read.
                cursorText.moveToFirst();
                int index_question = cursorText.getColumnIndex("text");

                // Fetch info
                String question = cursorText.getString(index_question);
                this.questions.add(question);

                // Fetch Options and Solutions for quiz/multiple questions
                if(questionOptions.size() < questionIndexes.length){
                    List<String> optionsList = new ArrayList<>();
                    String selectionOptions = "question_id=? and language=?";
                    String[] selectionArgsOptions = {String.valueOf(questionIndexes[i]), locale.getLanguage()};
                    Cursor cursorOptionText = db.query("question_option",
                            null,
                            selectionOptions,
                            selectionArgsOptions,
                            null,
                            null,
                            null);
                    SparseIntArray optionSparseArray = new SparseIntArray();
                    //Check if it is a quiz or multiple question
                    if (cursorOptionText.getCount() > 0) {
                        cursorOptionText.moveToFirst();
                        int index_option = cursorOptionText.getColumnIndex("text");
                        for(int j=0; j < cursorOptionText.getCount(); j++) {
                            // Fetch info
                            String option = cursorOptionText.getString(index_option);
                            optionsList.add(option);
                            cursorOptionText.moveToNext();
                        }
                    }

                    // Shuffle options if applicable
                    if(optionsList.size() > 0){
                        Random rand = new Random();
                        // Draws random indexes until every index from 0 to n-1 has appeared; the
                        // LinkedHashSet drops repeats and keeps first-draw order, which gives a
                        // random permutation.
                        Set<Integer> generated = new LinkedHashSet<>();
                        while (generated.size() < optionsList.size())
                        {
                            Integer next = rand.nextInt(optionsList.size());
                            generated.add(next);
                        }
                        ArrayList<String> shuffledOptions = new ArrayList<>();
                        int pos = 0;
                        for (Integer rnd : generated) {
                            shuffledOptions.add(optionsList.get(rnd));
                            // Records shuffled position to original index. Example: with 4 options
                            // and draw order 2,0,3,1, shuffledOptions is [o2,o0,o3,o1] and the map
                            // is 0->2, 1->0, 2->3, 3->1.
                            optionSparseArray.put(pos, rnd);
                            pos += 1;
                        }

                        // Store list
                        questionOptions.add(shuffledOptions);

                    } else {
                        ArrayList<String> emptyList = new ArrayList<>();
                        questionOptions.add(emptyList);
                    }

                    // Fetch and process solutions
                    List<Integer> solutionsList = new ArrayList<>();
                    String selectionSolutions = "question_id=?";
                    String[] selectionArgsSolutions = {String.valueOf(questionIndexes[i])};
                    Cursor cursorSolutions = db.query("question_solution",
                            null,
                            selectionSolutions,
                            selectionArgsSolutions,
                            null,
                            null,
                            null);
                    if (cursorSolutions.getCount() > 0) {
                        cursorSolutions.moveToFirst();
                        int index_option_id = cursorSolutions.getColumnIndex("option_id");
                        for(int j=0; j < cursorSolutions.getCount(); j++) {
                            // Fetch info
                            int solution = cursorSolutions.getInt(index_option_id);
                            // option_id is stored 1-based; subtracting 1 gives the original
                            // 0-based option index used as the value in optionSparseArray.
                            solutionsList.add(solution - 1);
                            cursorSolutions.moveToNext();
                        }
                    }

                    // Re-map the solutions
                    if(solutionsList.size() > 0){
                        ArrayList<Integer> newSolutionsList = new ArrayList<>();
                        // Turns original indexes into shuffled positions by scanning each position
                        // and keeping those whose original index is a solution. In the example
                        // above, option_id 3 becomes index 2, which sits at position 0, so the
                        // stored solutions are [0]. With no options the map is empty and the
                        // result is an empty list.
                        for(int j = 0; j < optionSparseArray.size(); j++){
                            if(solutionsList.contains(optionSparseArray.get(j))){
                                newSolutionsList.add(j);
                            }
                        }
                        questionSolutions.add(newSolutionsList);
                    } else {
                        ArrayList<Integer> emptyList = new ArrayList<>();
                        questionSolutions.add(emptyList);
                    }

                    cursorOptionText.close();
                    cursorSolutions.close();
                }

                // Fetch Solutions for orienteering questions
                String selectionTextSolution = "question_id=? and language=?";
                String[] selectionArgsTextSolutions = {String.valueOf(questionIndexes[i]), locale.getLanguage()};
                Cursor cursorTextSolution = db.query("question_text_solution",
                        null,
                        selectionTextSolution,
                        selectionArgsTextSolutions,
                        null,
                        null,
                        null);
                if (cursorTextSolution.getCount() > 0) {
                    cursorTextSolution.moveToFirst();
                    int index_text_solution = cursorTextSolution.getColumnIndex("text_solution");
                    String textSolution = cursorTextSolution.getString(index_text_solution);
                    // Stored under page position i, the key GameAdapter and onRewarded read it
                    // with.
                    questionTextSolutions.put(i, textSolution);
                }


                cursorQuestion.close();
                cursorText.close();
                cursorTextSolution.close();
            }
        }

        // Close database
        dbHelper.close();

        // Initialize answers
        for (int i = 0; i < questions.size(); i++) {
            List<Integer> newArrayList = new ArrayList<>();
            newArrayList.add(-1); // -1 means not answered
            answers.add(newArrayList);
        }

        // Replaces the fresh [-1] entries with the saved answer lists, stored by
        // onSaveInstanceState under the keys "0", "1", and so on.
        if(savedInstanceState != null){
            for(int i=0; i < answers.size(); i++){
                ArrayList<Integer> value =  savedInstanceState.getIntegerArrayList(String.valueOf(i));
                setAnswer(i, value);
            }
            clueArray = savedInstanceState.getBooleanArray("clueArray");
            clueIntArray = savedInstanceState.getIntArray("clueIntArray");
            clueTextArray = savedInstanceState.getStringArray("clueTextArray");
            clueShownArray = savedInstanceState.getBooleanArray("clueShownArray");
        } else {
            // Fresh clue arrays start as all false, zero or null.
            clueArray = new boolean[questionIndexes.length];
            clueIntArray = new int[questionIndexes.length];
            clueTextArray = new String[questionIndexes.length];
            clueShownArray = new boolean[questionIndexes.length];
        }

        // Set viewpager and its adaptor
        GameViewPager mViewPager = findViewById(R.id.viewpager);
        // The adapter receives these same list objects, so it and the activity share them.
        GameAdapter mAdapter = new GameAdapter(getSupportFragmentManager(), questions, questionTypes,
                questionResources, questionOptions, questionSolutions, questionTextSolutions, questionFlagsImagesList);
        mViewPager.setAdapter(mAdapter);

        ViewPager.PageTransformer pageTransformer = new ZoomOutPageTransformer();
        mViewPager.setPageTransformer(true, pageTransformer);

        backStartLayout = findViewById(R.id.back_start_layout);
        showClueLayout = findViewById(R.id.show_clue_layout);
        TextView backStartYesView = findViewById(R.id.back_start_yes);
        TextView backStartNoView = findViewById(R.id.back_start_no);
        TextView showClueYesView = findViewById(R.id.show_clue_yes);
        TextView showClueNoView = findViewById(R.id.show_clue_no);

        backStartYesView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameActivity.this, StartActivity.class);
                // CLEAR_TOP returns to a StartActivity already in the task by closing the
                // activities above it, this game included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        backStartNoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                backStartLayout.setVisibility(View.GONE);
                backStartDialogVisible = false;
            }
        });

        showClueYesView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // If ads loaded, show ad
                if(getRewardedVideoAd().isLoaded()){
                    getRewardedVideoAd().show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_clue_available), Toast.LENGTH_LONG).show();
                }
                // The dialog is hidden in both branches.
                showClueLayout.setVisibility(View.GONE);
                showClueDialogVisible = false;
            }
        });

        showClueNoView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showClueLayout.setVisibility(View.GONE);
                showClueDialogVisible = false;
            }
        });

    }

    /**
     * The position passed in decides which question the next reward's clue is written to.
     */
    public void showClueDialog(int currentQuestion){
        this.currentQuestion = currentQuestion;
        showClueLayout.setVisibility(View.VISIBLE);
        showClueDialogVisible = true;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Set clue
        setClue();

        // Set clue content
        if(questionTypes.get(currentQuestion) == 0)
        {
            // Easy question - it is MultipleChoice. Disable 1 false option for the respective answer
            int solution = questionSolutions.get(currentQuestion).get(0);
            // Draws positions 0 to 3 until one differs from the single correct position, e.g. with
            // solution 2 it keeps drawing until it gets 0, 1 or 3; that wrong option becomes the
            // clue.
            Random r = new Random();
            int newOption = 0;

            boolean repeated = true;
            while(repeated)
            {
                newOption = r.nextInt(4);
                if(newOption != solution){
                    repeated = false;
                }
            }
            setIntClue(newOption);
        }
        else if(questionTypes.get(currentQuestion) == 1)
        {
            // Medium question - it is Checkbox. Pick one of the correct options.
            List<Integer> solutions = questionSolutions.get(currentQuestion);

            // Draws positions 0 to 3 until one is among the correct positions and stores it as the
            // clue.
            Random r = new Random();
            boolean found = false;
            int newOption = 0;

            while(!found)
            {
                newOption = r.nextInt(4);
                if(solutions.contains(newOption)){
                    found = true;
                }
            }
            setIntClue(newOption);
        }
        else if(questionTypes.get(currentQuestion) == 2)
        {
            // Difficult question - it is an orienteering question. Show the first 3 digits of the answer.
            String clueAnswer = questionTextSolutions.get(currentQuestion).substring(0,3);
            setTextClue(clueAnswer);
        }

        // Check achievement


        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES)
                .requestIdToken(getString(R.string.id_oauth_web_client))
                .requestEmail()
                .build();
        GoogleApiClient mGoogleSignInClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(mGoogleSignInClient);
        if (pendingResult.isDone()) {
            GoogleSignInResult result = pendingResult.get(); // Handle the GoogleSignInResult object
            GoogleSignInAccount account = result.getSignInAccount();
            if(account != null) {
                Games.getAchievementsClient(this, account).incrementImmediate(getString(R.string.ach_investigator_id), 1);
            }
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads a new ad after every close so the next clue request has one to show.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onResume() {
        // Forwards the activity lifecycle to the rewarded ad instance.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Returns the live list, so changes made by callers are what gets saved.
     */
    public List<List<Integer>> getAnswers() {
        return answers;
    }

    /**
     * Replaces the whole answer list for one position; the position must already exist in answers.
     */
    public void setAnswer(int questionNumber, List<Integer> newAnswer) {
        answers.set(questionNumber, newAnswer);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        /* Save answers */
        List<List<Integer>> values = getAnswers();
        // Each answer is saved under its position as the key, copied into an ArrayList because the
        // Bundle stores only ArrayList.
        for(int i=0; i < values.size(); i++){
            ArrayList<Integer> value = new ArrayList<>(values.get(i));
            savedInstanceState.putIntegerArrayList(String.valueOf(i),value);
        }

        /* Save question options' and solutions' lists */
        for(int i=0; i < questionOptions.size(); i++){
            // These keys match the restore loop in onCreate, which reads one entry per question
            // index.
            savedInstanceState.putStringArrayList("questionOptions" + i, questionOptions.get(i));
        }

        for(int i=0; i < questionSolutions.size(); i++){
            savedInstanceState.putIntegerArrayList("questionSolutions" + i, (questionSolutions.get(i)));
        }

        savedInstanceState.putBooleanArray("clueArray", clueArray);
        savedInstanceState.putIntArray("clueIntArray", clueIntArray);
        savedInstanceState.putStringArray("clueTextArray", clueTextArray);
        savedInstanceState.putBooleanArray("clueShownArray", clueShownArray);
        savedInstanceState.putBoolean("clueTooltipShown", clueTooltipShown);
    }

    @Override
    public void onBackPressed() {
        // The first back press opens the return-to-start dialog; a back press while either dialog
        // is showing closes both instead of leaving.
        if(!backStartDialogVisible && !showClueDialogVisible){
            backStartDialogVisible = true;
            backStartLayout.setVisibility(View.VISIBLE);
        } else {
            backStartLayout.setVisibility(View.GONE);
            showClueLayout.setVisibility(View.GONE);
            backStartDialogVisible = false;
            showClueDialogVisible = false;
        }

    }

    public List<String> getQuestions(){
        return this.questions;
    }

    public List<Integer> getQuestionTypes(){
        return this.questionTypes;
    }

    public List<String> getQuestionResources(){
        return this.questionResources;
    }

    public List<ArrayList<String>> getQuestionOptions() {
        return questionOptions;
    }

    public List<ArrayList<Integer>> getQuestionSolutions() {
        return questionSolutions;
    }

    public SparseArray<String> getQuestionTextSolutions(){
        return this.questionTextSolutions;
    }

    /**
     * The getters take the position from the caller, while the private setters below write the
     * slot of currentQuestion.
     */
    public boolean getClue(int currentQuestion){
        return clueArray[currentQuestion];
    }

    private void setClue(){
        clueArray[currentQuestion] = true;
    }

    public int getIntClue(int currentQuestion){
        return clueIntArray[currentQuestion];
    }

    private void setIntClue(int option){
        clueIntArray[currentQuestion] = option;
    }

    public String getTextClue(int currentQuestion){
        return clueTextArray[currentQuestion];
    }

    private void setTextClue(String text){
        clueTextArray[currentQuestion] = text;
    }

    public int[] getQuestionIndexes(){
        return this.questionIndexes;
    }

    public boolean getClueShown(int currentQuestion){
        return clueShownArray[currentQuestion];
    }

    /**
     * Records that the clue for this position has been displayed; getClueShown reads it back.
     */
    public void setClueShown(int position){
        clueShownArray[position] = true;
    }

    /**
     * Requests an ad under the same id passed to MobileAds.initialize.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ads_clue_id),
                new AdRequest.Builder().build());
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    /**
     * Saved and restored with the instance state, so it survives recreation.
     */
    public boolean isClueTooltipShown() {
        return clueTooltipShown;
    }

    public void setClueTooltipShown(boolean clueTooltipShown) {
        this.clueTooltipShown = clueTooltipShown;
    }
}
