/*
 * Binds a list of AtlasItem records to RecyclerView rows that show a flag image and a name, and
 * opens WebViewActivity with the item's URL and name when a row is tapped. onCreateViewHolder
 * inflates the atlas_item layout into an AtlasViewHolder that caches its two views.
 * onBindViewHolder fills those views from the list entry at that position, and getItemCount
 * reports the list size. The list passed to the constructor is kept by reference, not copied.
 */
package com.prineza.geograpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AtlasItemAdapter extends RecyclerView.Adapter {

    private ArrayList<AtlasItem> atlasItems;
    private Context context;

    AtlasItemAdapter(Activity context, ArrayList<AtlasItem> atlasItems) {
        this.context = context;
        this.atlasItems = atlasItems;
    }

    @Override
    public AtlasViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.atlas_item, parent, false);
        return new AtlasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only AtlasViewHolder instances.
        AtlasViewHolder atlasViewHolder = (AtlasViewHolder) viewHolder;
        atlasViewHolder.imageView.setImageResource(atlasItems.get(position).getFlag());
        atlasViewHolder.textView.setText(atlasItems.get(position).getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the holder's adapter position when the tap happens rather
                // than the position it was bound at. Items whose id is -1 are shown but do nothing
                // when tapped.
                if (atlasItems.get(viewHolder.getAdapterPosition()).getId() != -1) {
                    // The url and title are passed as the extras "web_view_url" and
                    // "web_view_title", and the activity is started from the stored context.
                    Intent atlasWebView = new Intent(context, WebViewActivity.class);
                    atlasWebView.putExtra("web_view_url", atlasItems.get(viewHolder.getAdapterPosition()).getUrl());
                    atlasWebView.putExtra("web_view_title", atlasItems.get(viewHolder.getAdapterPosition()).getName());
                    context.startActivity(atlasWebView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return atlasItems.size();
    }

    public class AtlasViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        private AtlasViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.atlas_item_image);
            textView = itemView.findViewById(R.id.atlas_item_text);
        }
    }
}
