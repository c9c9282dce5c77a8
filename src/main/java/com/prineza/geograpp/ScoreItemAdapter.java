/*
 * Binds ScoreItem entries to rows of the score_item layout for a list view, reusing recycled rows,
 * and shows each item's image resource and text.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class ScoreItemAdapter extends ArrayAdapter<ScoreItem> {

    ScoreItemAdapter(Activity context, ArrayList<ScoreItem> list) {

        // The resource id is 0 because getView inflates its own layout.
        super(context, 0, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItemView = convertView;

        // Inflates only when no recycled row is offered.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.score_item, parent, false);
        }

        final ScoreItem scoreItem = getItem(position);

        // A null item leaves a recycled row showing its previous content.
        if (scoreItem != null) {
            ImageView scoreIcon = listItemView.findViewById(R.id.score_item_image_view);

            scoreIcon.setImageResource(scoreItem.getAnswerImage());

            TextView scoreTextView = listItemView.findViewById(R.id.score_item_text_view);

            scoreTextView.setText(scoreItem.getAnswerText());
        }

        return listItemView;
    }
}
