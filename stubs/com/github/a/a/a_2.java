// Stand-in for the styled dialog library, which no registry serves: its builder hands on to the
// served MaterialDialog.
package com.github.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.a.a.a.b_2;
import com.github.ui.util.ThemeColors;

public class a_2 {

    public static class a_3 {
        private final Context context;
        private b_2 style;
        private String title;
        private String description;
        private boolean cancelable = true;
        private int headerColor;
        private int positiveText;
        private int negativeText;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;

        public a_3(Context context) {
            this.context = context;
        }

        public a_3 a(b_2 style) {
            this.style = style;
            return this;
        }

        public a_3 a(String title) {
            this.title = title;
            return this;
        }

        public a_3 b(String description) {
            this.description = description;
            return this;
        }

        public a_3 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The header's colour resource; without one the header takes the theme's colorPrimary. */
        public a_3 a(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public a_3 b(int textRes) {
            positiveText = textRes;
            return this;
        }

        public a_3 a(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public a_3 c(int textRes) {
            negativeText = textRes;
            return this;
        }

        public a_3 b(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog b() {
            TextView header = new TextView(context);
            header.setBackgroundColor(headerColor != 0 ? ThemeColors.resolveColor(context, headerColor)
                    : ThemeColors.getPrimaryColor(context));
            header.setTextColor(Color.WHITE);
            header.setTextSize(24);
            header.setPadding(48, 72, 48, 24);
            TextView body = new TextView(context);
            body.setText(description);
            body.setTextSize(16);
            body.setPadding(48, 36, 48, 0);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.addView(header);
            content.addView(body);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .customView(content, false)
                    .cancelable(cancelable);
            if (style == b_2.HEADER_WITH_TITLE) {
                header.setText(title);
            } else if (title != null) {
                builder.title(title);
            }
            if (positiveText != 0) {
                builder.positiveText(positiveText);
            }
            if (onPositive != null) {
                builder.onPositive(onPositive);
            }
            if (negativeText != 0) {
                builder.negativeText(negativeText);
            }
            if (onNegative != null) {
                builder.onNegative(onNegative);
            }
            return builder.show();
        }
    }
}
