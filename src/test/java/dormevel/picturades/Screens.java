/*
 * Shared helpers for the Robolectric game tests: build a game intent with the extras GameSetup
 * sends, start a screen, advance the main looper, and read or find shown text. start installs fake
 * media info before the activity is created, so sounds loaded during creation get a player. It
 * then runs the looper tasks already due, so the screen is settled when the test continues.
 */
package dormevel.picturades;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts the game screens as the app does and finds what they show. */
class Screens {

    /** The host's media data: lets MediaPlayer.create return a player. */
    static void withSounds() {
        // Every data source reports a 600,000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    /**
     * The intent has team 1 as Owls, an empty team 2 name and no useSketchpad extra, so the game
     * falls back to its defaults for those.
     */
    static Intent game(Class<? extends Activity> screen, String mode, String category, String seconds, int points) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("team1Name", "Owls").putExtra("team2Name", "")
                .putExtra("gameMode", mode).putExtra("gameCategorySelection", category)
                .putExtra("seconds", seconds).putExtra("points", points);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        withSounds();
        // setup takes the activity through create, start, resume and visible in one call.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(Duration.ZERO);
        return controller;
    }

    static void idle(Duration duration) {
        // Runs main-looper tasks due within the duration and moves the looper's clock forward by
        // it, which is how tests let timers tick.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view below root, itself included, that is a TextView showing text. */
    static TextView find(View root, String text) {
        // The search goes depth first, checking a view before its children, and needs an exact
        // match of the whole text. It returns null when no view matches, which tests use to prove
        // something is gone.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
