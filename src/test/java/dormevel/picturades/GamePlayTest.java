/*
 * Runs the portrait GamePlay screen through Screens, with Owls as team 1, an empty team 2 name and
 * 30-second rounds. The tests cover the timer and word reveal, scoring and the win dialog, the
 * word toolbar and its skip limit, word uniqueness, pausing with the lifecycle, settings applied
 * on resume, and tutorials shown once. Preferences written earlier in a test, such as tutorial
 * flags, carry into later steps of the same test.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

    /**
     * In Picturades mode the prompt is one of these three, so the tests check membership rather
     * than a particular prompt.
     */
    private static final java.util.List<String> SCENARIOS = Arrays.asList("Draw it!", "Act it out!", "Your choice!");

    private ActivityController<GamePlay> controller;
    private GamePlay game;

    /**
     * Seconds are always 30 here; only mode, category and points vary between tests.
     */
    private void start(String mode, String category, int points) {
        controller = Screens.start(GamePlay.class, Screens.game(GamePlay.class, mode, category, "30", points));
        game = controller.get();
    }

    private String timer() {
        return shadowOf(game).getOptionsMenu().findItem(R.id.timer).getTitle().toString();
    }

    private int visibility(int id) {
        return game.findViewById(id).getVisibility();
    }

    @Test
    public void roundRunsTheTimerThenRevealsTheWordAndRestoresTheTime() {
        start("Picturades", "picturades", 5);
        assertEquals("Picturades", game.getTitle().toString());
        // The empty team2Name extra is shown as Team 2.
        assertEquals("Owls", Screens.text(game, R.id.team1NameTextView));
        assertEquals("Team 2", Screens.text(game, R.id.team2NameTextView));
        assertTrue(SCENARIOS.contains(Screens.text(game, R.id.gameScenarioTextView)));
        assertEquals("0:30", timer());

        // Starting a round shows the question marks, hides the start hint and disables scoring
        // until the round ends.
        shadowOf(game).clickMenuItem(R.id.start);
        assertEquals(View.VISIBLE, visibility(R.id.questionMarks));
        assertEquals(View.VISIBLE, visibility(R.id.gameScenarioTextView));
        assertEquals(View.INVISIBLE, visibility(R.id.pressStarttoBeginTextView));
        assertFalse(game.findViewById(R.id.team1AddPointButton).isEnabled());
        Screens.idle(Duration.ofSeconds(5));
        // Five seconds after start the label reads 0:26, one second more than 30 minus 5, and the
        // test pins that display.
        assertEquals("0:26", timer());
        ((TextView) game.findViewById(R.id.gameScenarioTextView)).setText("");

        // Thirty more seconds end the round. The prompt cleared on the line above is filled again,
        // which shows the end of a round picks a new scenario.
        Screens.idle(Duration.ofSeconds(30));
        assertEquals("0:30", timer());
        assertTrue(SCENARIOS.contains(Screens.text(game, R.id.gameScenarioTextView)));
        assertEquals(View.VISIBLE, visibility(R.id.nextWord));
        assertFalse(Screens.text(game, R.id.nextWord).isEmpty());
        assertEquals(View.INVISIBLE, visibility(R.id.questionMarks));
        assertTrue(game.findViewById(R.id.team1AddPointButton).isEnabled());

        // Stopping 5 s into a round restores 0:30, reveals the word and brings back the start
        // hint, like a round that ran out.
        shadowOf(game).clickMenuItem(R.id.start);
        Screens.idle(Duration.ofSeconds(5));
        shadowOf(game).clickMenuItem(R.id.stop_reset);
        assertEquals("0:30", timer());
        assertEquals(View.VISIBLE, visibility(R.id.nextWord));
        assertEquals(View.VISIBLE, visibility(R.id.pressStarttoBeginTextView));
        assertTrue(SCENARIOS.contains(Screens.text(game, R.id.gameScenarioTextView)));
    }

    @Test
    public void scoringNeverGoesBelowZeroAndReachingThePointsOpensTheWinDialog() {
        // Act It Out mode fixes the prompt instead of choosing among the three.
        start("Act It Out", "actMovieTitles", 2);
        assertEquals("Act it out!", Screens.text(game, R.id.gameScenarioTextView));
        View add1 = game.findViewById(R.id.team1AddPointButton);
        add1.performClick();
        assertEquals("1", Screens.text(game, R.id.team1ScoreTextView));
        assertNotNull(add1.getAnimation());
        // Two subtracts from 1 stop at 0; the score never goes negative.
        game.findViewById(R.id.team1SubtractPointButton).performClick();
        game.findViewById(R.id.team1SubtractPointButton).performClick();
        assertEquals("0", Screens.text(game, R.id.team1ScoreTextView));

        // Team 2 at 1 and team 1 reaching 2, the points to win, open the win dialog for Owls; its
        // positive button resets both scores.
        game.findViewById(R.id.team2AddPointButton).performClick();
        add1.performClick();
        add1.performClick();
        MaterialDialog win = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(Screens.find(win.getCustomView(), "Owls won this round!"));
        win.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("0", Screens.text(game, R.id.team1ScoreTextView));
        assertEquals("0", Screens.text(game, R.id.team2ScoreTextView));

        // In a second game, the win dialog's negative button finishes the activity.
        add1.performClick();
        add1.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void wordToolbarShowsTheWordAndSkipsWithinTheLimit() {
        // The skip limit is written before the game starts so the screen reads it. With 2, the
        // first skip changes the word without a toast, the second brings the stuck toast, and
        // after that the word no longer changes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("spinnerValue", "2").apply();
        start("Sketch It", "sketchObjects", 5);
        View fab = game.findViewById(R.id.fabtoolbar_fab);
        fab.performClick();
        // The floating button is hidden while the word toolbar is open.
        assertEquals(View.GONE, fab.getVisibility());
        String word = Screens.text(game, R.id.wordOrPhrase);
        assertFalse(word.isEmpty());
        assertTrue(game.findViewById(R.id.wordOrPhrase).isShown());

        game.findViewById(R.id.arrowRight).performClick();
        assertNotEquals(word, Screens.text(game, R.id.wordOrPhrase));
        assertNull(ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.arrowRight).performClick();
        assertEquals("You're stuck with this word/phrase.", ShadowToast.getTextOfLatestToast());
        word = Screens.text(game, R.id.wordOrPhrase);
        game.findViewById(R.id.arrowRight).performClick();
        assertEquals(word, Screens.text(game, R.id.wordOrPhrase));

        game.findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The first back press only closes the open toolbar, so the button returns and the
        // activity stays. The next back press asks whether to quit.
        game.onBackPressed();
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        assertEquals("Quit game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void eachWordComesOnceUntilTheListRunsOut() {
        start("Sketch It", "sketchObjects", 5);
        game.findViewById(R.id.fabtoolbar_fab).performClick();
        Set<String> words = new HashSet<>();
        for (int i = 0; i < 13; i++) {
            words.add(Screens.text(game, R.id.wordOrPhrase));
            game.findViewById(R.id.arrowRight).performClick();
        }
        assertEquals(12, words.size());
    }

    @Test
    public void leavingMidRoundPausesTheTimerUntilTheScreenReturns() {
        // Running 10.5 s, then a paused minute, 0.2 s, a quick pause and resume, and 15 s leave
        // 25.7 s used, so the round is still on. Ten more seconds pass 30, so the round ends, the
        // word read before start is revealed and the timer is back at 0:30. Paused time never
        // counts.
        start("Sketch It", "sketchAll", 5);
        game.findViewById(R.id.fabtoolbar_fab).performClick();
        String word = Screens.text(game, R.id.wordOrPhrase);
        shadowOf(game).clickMenuItem(R.id.start);
        Screens.idle(Duration.ofMillis(10500));
        controller.pause();
        Screens.idle(Duration.ofMinutes(1));
        assertEquals(View.VISIBLE, visibility(R.id.questionMarks));
        controller.resume();
        Screens.idle(Duration.ofMillis(200));
        controller.pause().resume();
        Screens.idle(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, visibility(R.id.questionMarks));
        Screens.idle(Duration.ofSeconds(10));
        assertEquals(word, Screens.text(game, R.id.nextWord));
        assertEquals("0:30", timer());
    }

    @Test
    public void settingsChangedFromTheGameApplyOnReturn() {
        start("Picturades", "picturades", 5);
        shadowOf(game).clickMenuItem(R.id.action_settings);
        // The settings screen is built from the intent the game's menu started, then its
        // preferences are changed directly.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((SwitchPreference) settings.findPreference("noWordSurfing")).setChecked(true);
        // Pausing and resuming makes the game reread preferences, so turning noWordSurfing on
        // hides the skip arrow.
        controller.pause().resume();
        assertEquals(View.GONE, visibility(R.id.arrowRight));

        ((SwitchPreference) settings.findPreference("noWordSurfing")).setChecked(false);
        ((ListPreference) settings.findPreference("spinnerValue")).setValue("1");
        // With a limit of 1 the very first skip already gets the stuck toast.
        controller.pause().resume();
        game.findViewById(R.id.fabtoolbar_fab).performClick();
        game.findViewById(R.id.arrowRight).performClick();
        assertEquals("You're stuck with this word/phrase.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialsShowOnceEver() {
        // A first start shows two tips in turn, each closed by GOT IT. Opening the toolbar adds a
        // third tip after a short delay. A second start in the same test shows none, because the
        // seen flags were saved.
        start("Picturades", "picturades", 5);
        View decor = game.getWindow().getDecorView();
        assertNotNull(Screens.find(decor, "Tap here to view your word or phrase."));
        Screens.find(decor, "GOT IT").performClick();
        assertNotNull(Screens.find(decor, "Tap these buttons to adjust the score."));
        Screens.find(decor, "GOT IT").performClick();
        assertNull(Screens.find(decor, "GOT IT"));

        game.findViewById(R.id.fabtoolbar_fab).performClick();
        // The skip tip appears only after a delay, so the looper is run for a second before
        // looking for it.
        Screens.idle(Duration.ofSeconds(1));
        assertNotNull(Screens.find(decor, "Tap here to get a new word or phrase. Word Surfing can be disabled or limited in Settings."));
        Screens.find(decor, "GOT IT").performClick();

        start("Picturades", "picturades", 5);
        game.findViewById(R.id.fabtoolbar_fab).performClick();
        Screens.idle(Duration.ofSeconds(1));
        assertNull(Screens.find(game.getWindow().getDecorView(), "GOT IT"));
    }
}
