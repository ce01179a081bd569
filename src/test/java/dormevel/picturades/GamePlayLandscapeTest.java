/*
 * Runs GamePlayLandscape under the land qualifier in Act It Out mode with 30-second rounds and 2
 * points to win. The tests cover the word toolbar, pausing a running round with the activity,
 * scoring with the win dialog, and the sketch pad's landscape-only buttons. They start the screen
 * through Screens and reuse SketchPadTest's drawing and saving helpers.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GamePlayLandscapeTest {

    private ActivityController<GamePlayLandscape> controller;
    private GamePlayLandscape game;

    /**
     * Screens.start installs fake media info before the activity is created and runs due looper
     * work after setup, so the screen is fully shown when the test begins.
     */
    private void start() {
        controller = Screens.start(GamePlayLandscape.class,
                Screens.game(GamePlayLandscape.class, "Act It Out", "actSongTitles", "30", 2));
        game = controller.get();
    }

    /**
     * The countdown is shown as the title of the timer item in the options menu.
     */
    private String timer() {
        return shadowOf(game).getOptionsMenu().findItem(R.id.timer).getTitle().toString();
    }

    @Test
    public void roundPausesWithTheScreenAndRevealsTheWord() {
        start();
        assertEquals("Act it out!", Screens.text(game, R.id.gameScenarioTextView));
        // The word seen in the toolbar here is the one revealed in nextWord when the round ends.
        game.findViewById(R.id.fabtoolbar_fab).performClick();
        String word = Screens.text(game, R.id.wordOrPhrase);
        assertTrue(game.findViewById(R.id.wordOrPhrase).isShown());
        game.findViewById(R.id.close).performClick();
        assertFalse(game.findViewById(R.id.wordOrPhrase).isShown());

        shadowOf(game).clickMenuItem(R.id.start);
        assertEquals(View.VISIBLE, game.findViewById(R.id.questionMarks).getVisibility());
        // Ten seconds run, the minute spent paused does not count, and 15 s after resuming make 25
        // of 30 s used, hence 0:05. Ten more seconds pass the limit, so the round ends, the timer
        // resets to 0:30 and the word is revealed.
        Screens.idle(Duration.ofSeconds(10));
        controller.pause();
        Screens.idle(Duration.ofMinutes(1));
        controller.resume();
        Screens.idle(Duration.ofSeconds(15));
        assertEquals("0:05", timer());
        Screens.idle(Duration.ofSeconds(10));
        assertEquals("0:30", timer());
        assertEquals(word, Screens.text(game, R.id.nextWord));

        // Stopping a round just started reveals the word and hides the question marks, as the end
        // of a round does.
        shadowOf(game).clickMenuItem(R.id.start);
        shadowOf(game).clickMenuItem(R.id.stop_reset);
        assertEquals(View.VISIBLE, game.findViewById(R.id.nextWord).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.questionMarks).getVisibility());

        game.onBackPressed();
        // A back press during the game asks for confirmation instead of leaving.
        assertEquals("Quit game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void scoringAnimatesAndTheWinDialogOffersARematch() {
        start();
        View add = game.findViewById(R.id.team2AddPointButton);
        add.performClick();
        assertNotNull(add.getAnimation());
        game.findViewById(R.id.team2SubtractPointButton).performClick();
        game.findViewById(R.id.team2SubtractPointButton).performClick();
        assertEquals("0", Screens.text(game, R.id.team2ScoreTextView));
        game.findViewById(R.id.team1AddPointButton).performClick();
        add.performClick();
        add.performClick();
        MaterialDialog win = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screens.find(win.getCustomView(), "Team 2 won this round!"));
        win.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("0", Screens.text(game, R.id.team1ScoreTextView));
        assertEquals("0", Screens.text(game, R.id.team2ScoreTextView));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawingErasesAndSavesOnTheGameScreen() {
        Robolectric.setupContentProvider(SketchPadTest.Gallery.class, android.provider.MediaStore.AUTHORITY);
        start();
        SketchView sketch = game.findViewById(R.id.drawing);
        SketchPadTest.stroke(sketch, 40);
        // The stroke along row 40 leaves the pixel at (50, 40) in the dark red the sketch starts
        // with.
        assertEquals(0xFF660000, SketchPadTest.pixel(sketch, 50, 40));
        game.paintClicked(game.findViewById(R.id.colorWhite));
        game.findViewById(R.id.draw_btn_land).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.medium_brush_layout).performClick();
        // Picking the medium brush in the brush dialog sets a size of 20.
        assertEquals(20f, sketch.getLastBrushSize(), 0);
        game.findViewById(R.id.erase_btn_land).performClick();
        // Erasing over the stroke changes that pixel away from the stroke colour.
        assertNotEquals(0xFF660000, SketchPadTest.pixel(sketch, 50, 40));

        SketchPadTest.saveWithPermission(game, R.id.save_btn_land);
    }
}
