/*
 * Robolectric tests for the sketch-pad drawing round. Each test goes through startFromGame, which
 * opens the game screen with the sketch-pad extra, presses Start and then launches the SketchPad
 * intent that the game fired. The tests drive the round's clock with Screens.idle and read the
 * countdown from the timer menu item's title. They also draw strokes with raw touch events and
 * read pixels back from a rendered bitmap. Saving is sent to the Gallery provider, which stands in
 * for the media store.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SketchPadTest {

    /** Starts a drawing round from the game screen, as its Start does with the sketch pad on. */
    private SketchPad startFromGame() {
        Intent intent = Screens.game(GamePlay.class, "Sketch It", "sketchAll", "30", 5).putExtra("useSketchpad", true);
        GamePlay game = Screens.start(GamePlay.class, intent).get();
        game.findViewById(R.id.fabtoolbar_fab).performClick();
        // The word is read from the game screen before the round starts, so later assertions can
        // compare it with what the pad reveals.
        word = Screens.text(game, R.id.wordOrPhrase);
        shadowOf(game).clickMenuItem(R.id.start);
        // getNextStartedActivity only hands back the fired intent and launches nothing, so the
        // activity is started explicitly on the return line.
        Intent round = shadowOf(game).getNextStartedActivity();
        assertEquals(SketchPad.class.getName(), round.getComponent().getClassName());
        // The default of 0 makes the assertion fail if the extra is missing.
        assertEquals(30000L, round.getLongExtra("roundTimeMillis", 0));
        return Screens.start(SketchPad.class, round).get();
    }

    /**
     * Set on every call to startFromGame and null before the first one, so read it only after
     * starting a round.
     */
    private String word;

    /**
     * The countdown lives in a menu item's title, formatted like "0:26", and not in a view.
     */
    private String timer(SketchPad pad) {
        return shadowOf(pad).getOptionsMenu().findItem(R.id.timer_sketchpad).getTitle().toString();
    }

    @Test
    public void drawingRoundRunsItsTimerAndRevealsTheWordAtTheEnd() {
        SketchPad pad = startFromGame();
        assertEquals("Draw it!", Screens.text(pad, R.id.gameScenarioSketchpadTextView));
        assertNotNull(Screens.find(pad.getWindow().getDecorView(), "Use this white paint if you need to erase."));
        assertEquals(View.INVISIBLE, pad.findViewById(R.id.wordOrPhraseSketch).getVisibility());
        // Five idle seconds into a 30-second round, the title must read exactly 0:26, which pins
        // down how the pad counts and rounds its ticks.
        Screens.idle(Duration.ofSeconds(5));
        assertEquals("0:26", timer(pad));
        // While the round runs, back does not leave; it raises a quit confirmation instead.
        pad.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit round?", shadowOf(quit).getMessage().toString());
        // The negative answer keeps the round going, so the activity must not be finishing.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(pad.isFinishing());

        // Another 30 seconds, 35 in all, passes the 30-second limit. The timer must rest at 0:00
        // and the hidden word must be shown.
        Screens.idle(Duration.ofSeconds(30));
        assertEquals("0:00", timer(pad));
        assertEquals(word, Screens.text(pad, R.id.wordOrPhraseSketch));
        assertEquals(View.VISIBLE, pad.findViewById(R.id.wordOrPhraseSketch).getVisibility());
        // Once the round is over, back finishes at once without a dialog.
        pad.onBackPressed();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void stopEndsTheRoundAndBackLeaves() {
        SketchPad pad = startFromGame();
        Screens.idle(Duration.ofSeconds(3));
        // Stop, pressed three seconds in, ends the round early: the word is revealed and the stop
        // item disappears.
        shadowOf(pad).clickMenuItem(R.id.stop_sketchpad);
        assertEquals(word, Screens.text(pad, R.id.wordOrPhraseSketch));
        assertFalse(shadowOf(pad).getOptionsMenu().findItem(R.id.stop_sketchpad).isVisible());
        // Long after the limit the title must read 0:00, and never a negative time.
        Screens.idle(Duration.ofSeconds(60));
        assertEquals("0:00", timer(pad));
        shadowOf(pad).clickMenuItem(R.id.back_sketchpad);
        assertTrue(pad.isFinishing());
    }

    /**
     * Draws a horizontal line from x=10 to x=100 at height y. It sends down, move and up with one
     * timestamp straight to onTouchEvent, which skips the usual touch dispatch.
     */
    static void stroke(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /**
     * Renders the whole view into a new ARGB_8888 bitmap and returns one pixel as packed ARGB.
     * Robolectric only rasterizes real pixels in NATIVE graphics mode, which is why the test that
     * uses this carries that annotation.
     */
    static int pixel(View view, int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokesFollowTheFingerInTheChosenColourAndSize() {
        SketchPad pad = startFromGame();
        SketchView sketch = pad.findViewById(R.id.drawingPortrait);
        stroke(sketch, 50);
        // The default colour is 0xFF660000. The pixel 30 px below the line stays white, so the
        // default brush reaches less than 30 px from the line's centre.
        assertEquals(0xFF660000, pixel(sketch, 50, 50));
        assertEquals(0xFFFFFFFF, pixel(sketch, 50, 80));

        pad.findViewById(R.id.draw_btn_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.large_brush_layout).performClick();
        assertEquals(30f, sketch.getLastBrushSize(), 0);
        // A swatch counts as selected when it has a drawable. Index 0 starts selected, and
        // paintClicked moves the drawable to the clicked swatch and clears the old one. Index 3
        // paints 0xFF0000FF.
        ViewGroup swatches = pad.findViewById(R.id.paint_colors_portrait);
        ImageButton first = (ImageButton) swatches.getChildAt(0);
        ImageButton blue = (ImageButton) swatches.getChildAt(3);
        assertNotNull(first.getDrawable());
        pad.paintClicked(blue);
        assertNotNull(blue.getDrawable());
        assertNull(first.getDrawable());
        stroke(sketch, 120);
        // With the 30 px large brush, a point 12 px from the line's centre still lies inside the
        // stroke.
        assertEquals(0xFF0000FF, pixel(sketch, 50, 120 + 12));

        pad.findViewById(R.id.erase_btn_portrait).performClick();
        // No stroke follows the click, so the press by itself must leave the centre of the blue
        // stroke white.
        assertEquals(0xFFFFFFFF, pixel(sketch, 50, 120));
    }

    /** The device's gallery: keeps each image it is given in a file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can reach the file that the provider instance wrote. It stays null
         * until openFile runs, and each later open replaces it with a new temp file.
         */
        static File saved;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets row id 1; only the returned URI is needed for the following
            // openFile.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                saved = File.createTempFile("gallery", ".jpg");
            } catch (IOException e) {
                // openFile may declare only FileNotFoundException, so a failure to create the temp
                // file is rethrown as one.
                throw new FileNotFoundException(e.getMessage());
            }
            // parseMode turns the mode string, such as "w", into descriptor flags, so the app
            // writes straight into the temp file.
            return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Presses save, grants the storage permission it asks for and confirms the dialog. */
    static void saveWithPermission(Activity screen, int saveButton) {
        screen.findViewById(saveButton).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The test answers the request itself, because Robolectric grants nothing on its own.
        // Request code 1 must match the code the screen used when it asked.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save drawing to device Gallery?", shadowOf(save).getMessage().toString());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling for zero time comes before the toast check, so work queued by the positive button
        // has run before the toast is read.
        Screens.idle(Duration.ZERO);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsksForStorageThenSavesToTheGallery() {
        // Registers Gallery under the MediaStore authority, so the app's gallery calls reach it;
        // it must come before saving.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        saveWithPermission(startFromGame(), R.id.save_btn_portrait);
        // A non-empty file proves that image bytes went through the descriptor, beyond the row
        // being inserted.
        assertTrue(Gallery.saved.length() > 0);
    }
}
