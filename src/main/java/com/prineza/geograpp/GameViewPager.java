/*
 * A ViewPager subclass that adds only the constructor used when inflating from XML.
 */
package com.prineza.geograpp;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class GameViewPager extends ViewPager {

    public GameViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
}
