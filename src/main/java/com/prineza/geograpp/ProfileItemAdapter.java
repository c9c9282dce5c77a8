/*
 * Turns each ProfileItem into a row of the profile list. Header items get the parent layout, with
 * their category and an arrow pointing up when open and down when closed. Other items get the
 * score layout, with category, result and a max-score icon that is shown only when the item is
 * marked. Every non-null item gets a newly inflated layout, so a recycled row of the other kind is
 * never filled with the wrong fields.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

class ProfileItemAdapter extends ArrayAdapter<ProfileItem> {

    ProfileItemAdapter(Activity context, ArrayList<ProfileItem> profileItems) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses the one
        // ArrayAdapter would.
        super (context, 0, profileItems);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Gets the ProfileItem object from the ArrayAdapter position
        ProfileItem currentProfileItem = getItem (position);

        /* Check if there is an existing view (convertView) being reused, otherwise inflate the
         * view */
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.profile_item, parent, false);
        }

        // For a null item, the view, whether recycled or just inflated as profile_item, is
        // returned without being filled.
        if (currentProfileItem != null) {
            if (currentProfileItem.isParent()) {

                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.profile_parent_item, parent, false);
                TextView category = convertView.findViewById(R.id.profile_item_category);
                category.setText(currentProfileItem.getCategory());

                ImageView collapse = convertView.findViewById(R.id.profile_collapse);
                if (currentProfileItem.isOpen()) {
                    collapse.setImageResource(R.drawable.ic_keyboard_arrow_up);
                } else {
                    collapse.setImageResource(R.drawable.ic_keyboard_arrow_down);
                }

            } else {

                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.profile_item, parent, false);

                TextView category = convertView.findViewById(R.id.profile_item_category);
                category.setText(currentProfileItem.getCategory());

                TextView result = convertView.findViewById (R.id.profile_item_result);
                // The result is shown as a plain decimal; for example, 7 becomes "7".
                result.setText(Long.toString(currentProfileItem.getResult()));

                ImageView maxScore = convertView.findViewById(R.id.profile_item_max_score);
                if (currentProfileItem.isMaxScore()) {
                    maxScore.setVisibility(View.VISIBLE);
                } else {
                    maxScore.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }
}
