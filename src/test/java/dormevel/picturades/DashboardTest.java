/*
 * Drives Dashboard on Robolectric and covers its title, buttons and logo, the how-to-play dialog,
 * the routes to settings, the double back press to close, and the rating prompt. The rating prompt
 * branches by stars to the store page or to a feedback email. Calling launch again within one test
 * sees what earlier launches saved. Robolectric resets app state between test methods, so each
 * method begins as a first install.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Set by rateAfterFiveDaysAndLaunches so the rating tests can read the activity that showed
     * the prompt and check what it started.
     */
    private Dashboard dashboard;

    private Dashboard launch() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Idling for zero time runs main-looper tasks that are already due, such as dialogs posted
        // during setup, but not delayed ones.
        Screens.idle(Duration.ZERO);
        return dashboard;
    }

    @Test
    public void startsWithTitleFontLogoAndTheHowToPlayDialogOnlyOnce() {
        Dashboard dashboard = launch();
        TextView title = dashboard.findViewById(R.id.title);
        assertEquals("Picturades", title.getText().toString());
        // A typeface other than the default shows that a custom font was applied to the title.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertNotNull(dashboard.findViewById(R.id.newGameButton));
        assertNotNull(dashboard.findViewById(R.id.settingsButton));
        assertNotNull(dashboard.findViewById(R.id.howToPlayButton));
        assertTrue((dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one dialog has been shown on the first launch. The same count after a second
        // launch in the same test proves the how-to-play dialog is remembered and not shown again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void howToPlayShowsTheTextWithAWorkingLink() {
        Dashboard dashboard = launch();
        ShadowDialog.getLatestDialog().dismiss();
        dashboard.findViewById(R.id.howToPlayButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.sketchpadInfoLinkText);
        assertTrue(dialog.isShowing());
        // LinkMovementMethod is what makes the text's URL spans respond to taps; without it the
        // link would show but do nothing.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // Reads the first URL span. Text without any span would make links empty and fail here
        // with an index exception.
        assertTrue(links[0].getURL().startsWith("https://"));
    }

    @Test
    public void settingsButtonAndMenuItemOpenSettings() {
        Dashboard dashboard = launch();
        dashboard.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this check sees the menu item's
        // intent and not the one from the button.
        shadowOf(dashboard).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        Dashboard dashboard = launch();
        dashboard.onBackPressed();
        assertEquals("Press back again to close the app", ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        // No time passes between the two presses, so the second one falls inside the two-second
        // window and finishes the activity.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    /**
     * Four launches and then six days on the clock, followed by a fifth launch, make up the launch
     * count and day count the prompt waits for. The check after the idle shows that the four
     * launches and the elapsed time alone have shown nothing but the first-run dialog. Setting
     * stars on the bar dismisses the prompt with no button press and opens a follow-up dialog,
     * which is returned.
     */
    private AlertDialog rateAfterFiveDaysAndLaunches(float stars) {
        for (int i = 0; i < 4; i++) {
            launch();
        }
        Screens.idle(Duration.ofDays(6));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dashboard = launch();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("How's the app?", shadowOf(rating).getTitle().toString());
        findRatingBar(rating).setRating(stars);
        assertFalse(rating.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RatingBar findRatingBar(Dialog dialog) {
        // The rating bar sits one level deeper than the feedback EditText: first child of the
        // first child of the dialog's custom frame. A change to that nesting breaks this cast.
        ViewGroup frame = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        return (RatingBar) frame.getChildAt(0);
    }

    // The prompt counts days on the host's clock, which the test moves on.
    @Test
    @Config(instrumentedPackages = "com.c.a.a")
    public void highRatingLeadsToTheStorePage() {
        AlertDialog thanks = rateAfterFiveDaysAndLaunches(5);
        assertEquals("Thank You!", shadowOf(thanks).getTitle().toString());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's action is run through the looper before the started activity is read.
        Screens.idle(Duration.ZERO);
        Intent store = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent is a view action whose data ends with the app's own package id.
        assertTrue(store.getDataString().endsWith("id=dormevel.picturades"));
    }

    @Test
    @Config(instrumentedPackages = "com.c.a.a")
    public void lowRatingSendsTheFeedbackByEmail() {
        AlertDialog feedback = rateAfterFiveDaysAndLaunches(2);
        assertEquals("I'm Really Sorry", shadowOf(feedback).getTitle().toString());
        findEditText(feedback).setText("More words, please");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(Duration.ZERO);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // The started activity is a chooser; the mail intent it offers is carried inside it as
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Picturades Comments", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More words, please", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static EditText findEditText(Dialog dialog) {
        // Unlike the rating bar, the feedback EditText is the direct first child of the dialog's
        // custom frame.
        return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }
}
