/*
 * Builds one GameFragment page per question, packing that question's data from the activity's
 * parallel lists into the fragment's argument Bundle. The page count is fixed to the number of
 * questions when the adapter is created.
 */
package com.prineza.geograpp;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class GameAdapter extends FragmentPagerAdapter {

    private List<String> questions;
    private List<Integer> questionTypes;
    private int totalQuestions;
    private List<String> questionResources;
    private List<ArrayList<String>> questionOptions;
    private List<ArrayList<Integer>> questionSolutions;
    private SparseArray<String> questionTextSolutions;
    private List<Integer> questionFlagsImagesList;

    GameAdapter(FragmentManager fm, List<String> questions, List<Integer> questionTypes, List<String> questionResources, List<ArrayList<String>> questionOptions,
                List<ArrayList<Integer>> questionSolutions, SparseArray<String> questionTextSolutions, List<Integer> questionFlagsImagesList) {

        super(fm);
        // The lists are kept by reference, so the adapter and the activity share them.
        this.questions = questions;
        this.questionTypes = questionTypes;
        this.questionResources = questionResources;
        this.questionOptions = questionOptions;
        this.questionSolutions = questionSolutions;
        this.questionTextSolutions = questionTextSolutions;
        this.questionFlagsImagesList = questionFlagsImagesList;
        totalQuestions = questions.size();
    }

    @Override
    public Fragment getItem(int position) {
        GameFragment fragment = new GameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentQuestion", position);
        bundle.putString("question", questions.get(position));

        bundle.putInt("questionType", questionTypes.get(position));
        bundle.putString("questionResource", questionResources.get(position));
        bundle.putStringArrayList("questionOptions", questionOptions.get(position));
        // Each page's Bundle gets the solutions lists of all questions, under questionSolutions0,
        // questionSolutions1 and so on, not only the list for this position.
        int questionSolutionsListSize = questionSolutions.size();
        for(int i=0; i < questionSolutionsListSize; i++){
            ArrayList<Integer> questionsSolution = questionSolutions.get(i);
            bundle.putIntegerArrayList("questionSolutions" + i, questionsSolution);
        }

        // Null when this question has no text solution, since the SparseArray has no entry for its
        // position.
        bundle.putString("questionTextSolution", questionTextSolutions.get(position));
        bundle.putInt("questionFlagImage", questionFlagsImagesList.get(position));
        bundle.putInt("totalQuestions", questions.size());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return totalQuestions;
    }

}
