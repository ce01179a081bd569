/*
 * Chains two view animations on one ImageView: the zoom-in starts at once and its end callback
 * starts the zoom-out, so they play back to back rather than together.
 */
package com.github.ui.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Plays a zoom-in animation on an image view, followed by a zoom-out animation.
 */
public class ZoomAnimator {
    public static void zoomInThenOut(Context c, final ImageView iv) {
        final Animation zoomOut = AnimationUtils.loadAnimation(c, R.anim.md_styled_zoom_out);

        Animation zoomIn = AnimationUtils.loadAnimation(c, R.anim.md_styled_zoom_in);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs from the zoom-in's end callback; zoomOut is declared final so this
                // anonymous listener can capture it.
                iv.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        iv.startAnimation(zoomIn);
    }
}
