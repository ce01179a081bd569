// Stand-in for the showcase tutorial library, which no registry serves: an overlay that rings its
// target and explains it, until its dismiss button closes it. Each id shows once, ever.
package b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TutorialTip {

    static SharedPreferences seen(Activity activity) {
        return activity.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
    }

    static void showOverlay(Activity activity, View target, String content, CharSequence dismissText,
                            TutorialConfig config, final Runnable onDismiss) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        // Clickable, so the screen beneath waits until the tip is closed.
        overlay.setClickable(true);
        int color = config.colorRes != 0 ? ContextCompat.getColor(activity, config.colorRes) : Color.DKGRAY;
        overlay.setBackgroundColor(0xE0000000 | (color & 0xFFFFFF));

        int[] at = new int[2];
        target.getLocationInWindow(at);
        int pad = 16;
        GradientDrawable ringShape = new GradientDrawable();
        ringShape.setShape(GradientDrawable.OVAL);
        ringShape.setStroke(6, Color.WHITE);
        View ring = new View(activity);
        ring.setBackground(ringShape);
        FrameLayout.LayoutParams ringParams = new FrameLayout.LayoutParams(
                target.getWidth() + 2 * pad, target.getHeight() + 2 * pad);
        ringParams.leftMargin = at[0] - pad;
        ringParams.topMargin = at[1] - pad;
        overlay.addView(ring, ringParams);

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 24, 48, 24);
        TextView text = new TextView(activity);
        text.setText(content);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        box.addView(text);
        Button dismiss = new Button(activity);
        dismiss.setText(dismissText);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        box.addView(dismiss);
        // The text stands below a target in the upper half of the screen, above one lower down.
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (at[1] < root.getHeight() / 2) {
            boxParams.topMargin = at[1] + target.getHeight() + pad;
        } else {
            boxParams.gravity = Gravity.BOTTOM;
            boxParams.bottomMargin = root.getHeight() - at[1] + pad;
        }
        overlay.addView(box, boxParams);
        root.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds a single tip. */
    public static class Builder {
        private final Activity activity;
        private View target;
        private CharSequence dismissText;
        private int delay;
        private String content;
        private String id;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            delay = delayMillis;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        /** The id under which the tip is remembered as shown. */
        public Builder singleUse(String id) {
            this.id = id;
            return this;
        }

        public void show() {
            if (seen(activity).getBoolean(id, false)) {
                return;
            }
            seen(activity).edit().putBoolean(id, true).apply();
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOverlay(activity, target, content, dismissText, new TutorialConfig(), null);
                }
            }, delay);
        }
    }
}
