// Stand-in for the view animation library, which no registry serves: a short fade-in.
package com.b.a;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class FadeInAnimation {
    private final View view;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    /** Makes the view visible, fading it in. */
    public void animate() {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(400);
        view.startAnimation(fadeIn);
    }
}
