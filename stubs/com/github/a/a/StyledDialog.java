// Stand-in for the styled dialog library, which no registry serves: its builder hands on to the
// served MaterialDialog.
package com.github.a.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.a.a.a.Style;
import com.github.ui.util.ThemeColors;

public class StyledDialog {

    public static class Builder {
        private final Context context;
        private Style style;
        private String title;
        private String description;
        private boolean cancelable = true;
        private int headerColor;
        private int positiveText;
        private int negativeText;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The header's colour resource; without one the header takes the theme's colorPrimary. */
        public Builder setHeaderColor(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            positiveText = textRes;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder setNegativeText(int textRes) {
            negativeText = textRes;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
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
            if (style == Style.HEADER_WITH_TITLE) {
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
