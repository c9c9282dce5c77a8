package com.prineza.geograpp.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for the game pages: a page shrinks and fades as it moves away from the centre.
 * The position is -1 for the page just left of the screen, 0 for the centred page and 1 for the
 * page just right of it.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1 || position > 1) {
            // The page is off-screen
            view.setAlpha(0f);
        } else {
            // Scale the page down, between MIN_SCALE and 1
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Keep the shrunk page next to its neighbour instead of leaving a gap
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size, between MIN_ALPHA and 1
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
