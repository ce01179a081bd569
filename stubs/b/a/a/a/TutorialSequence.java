// Stand-in for the showcase tutorial library, which no registry serves: tips shown one after
// another, each once, ever.
package b.a.a.a;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TutorialSequence {
    private final Activity activity;
    private final String id;
    private TutorialConfig config = new TutorialConfig();
    private final List<View> targets = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();
    private final List<String> dismissTexts = new ArrayList<>();

    public TutorialSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(TutorialConfig config) {
        this.config = config;
    }

    /** Adds a step. */
    public TutorialSequence addStep(View target, String content, String dismissText) {
        targets.add(target);
        contents.add(content);
        dismissTexts.add(dismissText);
        return this;
    }

    /** Starts at the first step not shown yet. */
    public void start() {
        final int step = TutorialTip.seen(activity).getInt(id, 0);
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                showStep(step);
            }
        });
    }

    private void showStep(final int step) {
        if (step >= targets.size()) {
            return;
        }
        TutorialTip.seen(activity).edit().putInt(id, step + 1).apply();
        TutorialTip.showOverlay(activity, targets.get(step), contents.get(step), dismissTexts.get(step),
                config, new Runnable() {
                    @Override
                    public void run() {
                        showStep(step + 1);
                    }
                });
    }
}
