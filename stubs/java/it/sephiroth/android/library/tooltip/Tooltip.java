/*
 * Stand-in for it.sephiroth.android.library.tooltip.Tooltip (the android-target-tooltip
 * library), which is not served. A small working replacement with the members the app calls:
 * make(Context, Builder).show() shows the text beside its anchor, in the given style, on top of
 * the activity, and closes it on a touch (as the close policy says) or after the given time.
 */
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Makes tooltips.
 */
public final class Tooltip {

    private Tooltip() {
    }

    /**
     * Makes a tooltip for the given activity; show() shows it.
     */
    @NonNull
    public static TooltipView make(@NonNull Context context, @NonNull Builder builder) {
        return new TooltipView((Activity) context, builder);
    }

    /**
     * Where the tooltip goes, from its anchor.
     */
    public enum Gravity {
        /**
         * To the left of the anchor, vertically centred on it.
         */
        LEFT,
        /**
         * Above the anchor, horizontally centred on it.
         */
        TOP
    }

    /**
     * Which touches close the tooltip and whether they are consumed. By default no touch closes
     * it and none is consumed.
     */
    public static final class ClosePolicy {

        private boolean insideClose;
        private boolean insideConsume;
        private boolean outsideClose;
        private boolean outsideConsume;

        public ClosePolicy() {
        }

        /**
         * Sets whether a touch on the tooltip closes it and whether the touch goes no further.
         */
        @NonNull
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        /**
         * Sets whether a touch elsewhere closes the tooltip and whether the touch goes no
         * further (a touch that is not consumed reaches the views below).
         */
        @NonNull
        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    /**
     * What a tooltip shows, where, and for how long.
     */
    public static final class Builder {

        private View anchorView;
        private Gravity gravity = Gravity.TOP;
        private ClosePolicy closePolicy = new ClosePolicy();
        private long closeDelay;
        private CharSequence text;
        private int styleId;
        private long showDelay;

        /**
         * The library tells tooltips apart by id; each stand-in tooltip stands alone, so the id
         * is not used.
         */
        public Builder(int id) {
        }

        /**
         * Sets the view the tooltip points at and the side it goes on.
         */
        @NonNull
        public Builder anchor(@NonNull View view, @NonNull Gravity gravity) {
            anchorView = view;
            this.gravity = gravity;
            return this;
        }

        /**
         * Sets the close policy and the time in milliseconds after which the tooltip closes by
         * itself (0 for never).
         */
        @NonNull
        public Builder closePolicy(@NonNull ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            closeDelay = milliseconds;
            return this;
        }

        @NonNull
        public Builder text(@NonNull CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Sets the style of the tooltip's TextView (text appearance, colours, background, padding).
         */
        @NonNull
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        /**
         * Sets the time in milliseconds between show() and the tooltip appearing.
         */
        @NonNull
        public Builder showDelay(long milliseconds) {
            showDelay = milliseconds;
            return this;
        }

        @NonNull
        public Builder build() {
            return this;
        }
    }

    /**
     * One tooltip. It is a TextView with the text, in a layer over the activity's decor view
     * that sees every touch.
     */
    public static final class TooltipView {

        private final Activity activity;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private FrameLayout layer;
        private TextView textView;

        private final Runnable attach = new Runnable() {
            @Override
            public void run() {
                attach();
            }
        };

        private final Runnable remove = new Runnable() {
            @Override
            public void run() {
                remove();
            }
        };

        TooltipView(Activity activity, Builder builder) {
            this.activity = activity;
            this.builder = builder;
        }

        /**
         * Shows the tooltip after the builder's show delay.
         */
        public void show() {
            handler.postDelayed(attach, builder.showDelay);
        }

        private void attach() {
            if (layer != null) {
                return;
            }
            layer = new FrameLayout(activity);
            textView = new TextView(activity, null, 0, builder.styleId);
            textView.setText(builder.text);
            layer.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    boolean inside = event.getX() >= textView.getX()
                            && event.getX() < textView.getX() + textView.getWidth()
                            && event.getY() >= textView.getY()
                            && event.getY() < textView.getY() + textView.getHeight();
                    ClosePolicy policy = builder.closePolicy;
                    if (inside ? policy.insideClose : policy.outsideClose) {
                        // Removed once this touch has been dispatched.
                        handler.post(remove);
                    }
                    return inside ? policy.insideConsume : policy.outsideConsume;
                }
            });
            textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    placeBesideAnchor();
                }
            });
            ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            if (builder.closeDelay > 0) {
                handler.postDelayed(remove, builder.closeDelay);
            }
        }

        /**
         * Puts the text on the builder's side of the anchor, kept inside the layer.
         */
        private void placeBesideAnchor() {
            int[] anchorLocation = new int[2];
            int[] layerLocation = new int[2];
            View anchor = builder.anchorView;
            anchor.getLocationInWindow(anchorLocation);
            layer.getLocationInWindow(layerLocation);
            int anchorLeft = anchorLocation[0] - layerLocation[0];
            int anchorTop = anchorLocation[1] - layerLocation[1];
            int width = textView.getWidth();
            int height = textView.getHeight();
            float x;
            float y;
            if (builder.gravity == Gravity.LEFT) {
                x = anchorLeft - width;
                y = anchorTop + (anchor.getHeight() - height) / 2f;
            } else {
                x = anchorLeft + (anchor.getWidth() - width) / 2f;
                y = anchorTop - height;
            }
            textView.setX(Math.max(0, Math.min(x, layer.getWidth() - width)));
            textView.setY(Math.max(0, Math.min(y, layer.getHeight() - height)));
        }

        private void remove() {
            handler.removeCallbacks(attach);
            handler.removeCallbacks(remove);
            if (layer != null && layer.getParent() != null) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        }
    }
}
