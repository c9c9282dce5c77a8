/*
 * Supplies a list view with one row per DrawerItem, each showing its text and image in the
 * drawer_item layout. When getView receives a recycled row, it takes the cached views from the
 * row's tag. Otherwise it inflates a new row and tags it with a ViewHolder.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class DrawerAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<DrawerItem> listStorage;

    DrawerAdapter(Context context, List<DrawerItem> drawerItems) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = drawerItems;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself as an Integer, not the DrawerItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder listViewHolder;
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.drawer_item, parent, false);

            listViewHolder.textInListView = convertView.findViewById(R.id.drawer_item_text);
            listViewHolder.imageInListView = convertView.findViewById(R.id.drawer_item_image);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }
        // Text and image are reset on every call, since a recycled row still shows the values of
        // the item it last displayed.
        listViewHolder.textInListView.setText(listStorage.get(position).getText());

        listViewHolder.imageInListView.setImageResource(listStorage.get(position).getImageId());

        return convertView;
    }

    private static class ViewHolder {
        TextView textInListView;
        ImageView imageInListView;
    }
}
