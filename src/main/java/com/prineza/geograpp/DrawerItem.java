package com.prineza.geograpp;

/**
 * One row of the navigation drawer: its label and the drawable resource id of its icon.
 */
class DrawerItem {
    private String text;
    /**
     * Drawable resource id, passed to ImageView.setImageResource.
     */
    private int imageId;

    DrawerItem(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    String getText() {
        return text;
    }

    int getImageId() {
        return imageId;
    }
}
