package com.github.ui.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

/**
 * Utility methods to resolve colors for the app's theme
 */
public class ThemeColors {

    /**
     * @return the theme's colorPrimary attribute resolved to a color int
     */
    public static int getPrimaryColor(Context context) {
        // With resolveRefs true, references are followed to the final color; if the attribute is
        // missing, data keeps its default of 0.
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    public static int resolveColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

}
