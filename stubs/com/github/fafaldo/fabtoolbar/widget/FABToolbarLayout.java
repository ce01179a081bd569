// Stand-in for the FAB toolbar library, which no registry serves: a layout whose floating action
// button gives way to a bar of its other children.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FABToolbarLayout extends FrameLayout {

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hide();
    }

    /** Hides the button and shows the bar. */
    public void show() {
        showBar(true);
    }

    /** Hides the bar and shows the button again. */
    public void hide() {
        showBar(false);
    }

    /**
     * This stub swaps visibility at once, while the library animates the button opening into the
     * bar and back.
     */
    private void showBar(boolean bar) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean button = child instanceof FloatingActionButton;
            child.setVisibility(button != bar ? View.VISIBLE : View.GONE);
        }
    }
}
