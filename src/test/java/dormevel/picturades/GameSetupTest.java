/*
 * Goes from Dashboard's New Game to GameSetup, fills every field and presses Start. It then checks
 * the extras sent and that the game opened with them shows those choices. The shared helper runs
 * in portrait and, through the land qualifier, in landscape.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameSetupTest {

    /** Opens GameSetup from Dashboard's New Game, fills it in and presses Start. */
    private Intent setUpGame() {
        // Robolectric records Dashboard's started intent instead of opening it; that intent is
        // then used to build GameSetup.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.newGameButton).performClick();
        GameSetup setup = Robolectric.buildActivity(GameSetup.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((EditText) setup.findViewById(R.id.team1NameEditText)).setText("Owls");
        ((EditText) setup.findViewById(R.id.team2NameEditText)).setText("Larks");
        ((Spinner) setup.findViewById(R.id.gameModeSpinner)).setSelection(1);
        // The looper runs after the mode change so the listener has refilled the category spinner
        // with the second mode's categories before index 1 is chosen from them.
        Screens.idle(Duration.ZERO);
        ((Spinner) setup.findViewById(R.id.categorySpinner)).setSelection(1);
        ((Spinner) setup.findViewById(R.id.secondsSpinner)).setSelection(2);
        ((Spinner) setup.findViewById(R.id.pointsSpinner)).setSelection(1);
        ((CheckBox) setup.findViewById(R.id.sketchpadCheckBox)).setChecked(true);
        setup.findViewById(R.id.startGameButton).performClick();
        return shadowOf(setup).getNextStartedActivity();
    }

    @Test
    public void newGameStartsThePortraitGameWithTheChoices() {
        Intent intent = setUpGame();
        assertEquals(GamePlay.class.getName(), intent.getComponent().getClassName());
        // Mode 1 with category 1 sends the key sketchObjects. Points index 1 sends 10, and the
        // check box stays enabled for sketching, so its true value is sent.
        assertEquals("sketchObjects", intent.getStringExtra("gameCategorySelection"));
        assertEquals(10, intent.getIntExtra("points", 0));
        assertTrue(intent.getBooleanExtra("useSketchpad", false));

        GamePlay game = Screens.start(GamePlay.class, intent).get();
        assertEquals("Sketch It", game.getTitle().toString());
        assertEquals("Owls", Screens.text(game, R.id.team1NameTextView));
        assertEquals("Larks", Screens.text(game, R.id.team2NameTextView));
        assertEquals("Draw it!", Screens.text(game, R.id.gameScenarioTextView));
        // Seconds index 2 shows as 1:30 in the game, a 90-second round.
        assertEquals("1:30", shadowOf(game).getOptionsMenu().findItem(R.id.timer).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "land")
    public void newGameInLandscapeStartsTheLandscapeGame() {
        Intent intent = setUpGame();
        // Only the orientation differs from the portrait test, and it alone switches the started
        // class to GamePlayLandscape.
        assertEquals(GamePlayLandscape.class.getName(), intent.getComponent().getClassName());
        GamePlayLandscape game = Screens.start(GamePlayLandscape.class, intent).get();
        assertEquals("Owls", Screens.text(game, R.id.team1NameTextView));
        assertEquals("1:30", shadowOf(game).getOptionsMenu().findItem(R.id.timer).getTitle().toString());
    }
}
