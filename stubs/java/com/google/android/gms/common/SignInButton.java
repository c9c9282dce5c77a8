/*
 * Stand-in for com.google.android.gms.common.SignInButton (Google Play services), whose real
 * artwork and behaviour come with the Google Play services libraries; here it is a plain frame
 * holding one TextView (child 0) with the label.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The "Sign in" button; clicks go to the listener set on this view.
 */
public class SignInButton extends FrameLayout {

    /**
     * Constructor used when the button is inflated from a layout.
     */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Sign in");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(4 * padding, padding, 4 * padding, padding);
        setBackgroundColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }
}
