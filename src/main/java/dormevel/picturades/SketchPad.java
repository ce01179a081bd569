/*
 * Runs one timed drawing round. onCreate reads the round length, the word and a scenario text from
 * the launching Intent, then sets up the SketchView, brush sizes and tool buttons.
 * onCreateOptionsMenu takes the timer, stop and back menu items and only then starts the
 * countdown, because the timer callbacks write to those items. The round ends through the timer's
 * onFinish or through the stop item. Both hide stop, show back and reveal the word. onPause and
 * onResume pause and resume the timer and tick sound, with roundRunning and pausedWhileRunning
 * recording where the round stands.
 */
package dormevel.picturades;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.TutorialConfig;
import b.a.a.a.TutorialSequence;

import com.b.a.FadeInAnimation;

import java.util.concurrent.TimeUnit;

public class SketchPad extends AppCompatActivity
        implements View.OnClickListener
{
    private SketchView sketchView;
    private ImageButton colorButton;
    private TextView wordView;
    private MenuItem timerItem;
    private MenuItem stopItem;
    private MenuItem backItem;
    /**
     * Two-digit zero padding for seconds, so 5 becomes "05".
     */
    private String secondsFormat = "%1$02d";
    /**
     * Round length in ms from the Intent, then overwritten on each tick; startTimer uses it as the
     * countdown duration.
     */
    private long remainingTime;
    private CountDownTimer countDownTimer;
    private String timeText;
    /**
     * Re-read from preferences on every onResume; it decides whether a tick player exists that
     * must be released.
     */
    private boolean timerSoundOn;
    private MediaPlayer tickPlayer;
    /**
     * Starts true and becomes false only when the round finishes or is stopped; it gates the quit
     * dialog and the pause and resume handling.
     */
    private boolean roundRunning = true;
    /**
     * Set only when onPause hits a running round, so onResume resumes the timer only after a real
     * pause.
     */
    private boolean pausedWhileRunning;
    private long lastTickMillis;
    /**
     * Held back until the round ends, then shown in wordView.
     */
    private String nextWord;
    private float extraSmallSize;
    private float smallSize;
    private float mediumSize;
    private float largeSize;

    /**
     * A released player cannot be reused, so startTickSound creates a new one on each resume.
     */
    private void releasePlayer(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    /**
     * Builds a one-step tutorial sequence that points at the white paint button, with the primary
     * color as overlay.
     */
    private void showTip() {
        FloatingActionButton whiteColorButton = (FloatingActionButton) findViewById(R.id.colorWhite);
        TutorialConfig config = new TutorialConfig();
        config.setOverlayColor(R.color.colorPrimary);
        TutorialSequence sequence = new TutorialSequence(this, "firstSketchpadLaunch");
        sequence.setConfig(config);
        sequence.addStep(whiteColorButton, "Use this white paint if you need to erase.", "GOT IT");
        sequence.start();
    }

    /**
     * Reached only once storage permission is held, either straight from onClick or from
     * onRequestPermissionsResult.
     */
    private void showSaveDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Save drawing");
        alertDialogBuilder
                .setMessage("Save drawing to device Gallery?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Writes the SketchView's current bitmap to the gallery.
                                sketchView.saveDrawing();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * One-second interval; the countdown starts from the current remainingTime.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinish) {
                lastTickMillis = millisUntilFinish;
                timeText = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(remainingTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingTime)) + ":" +
                        String.format(secondsFormat, TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime))));
                timerItem.setTitle(timeText);
                // Keeps remainingTime in step with the countdown for the next tick's label.
                remainingTime = lastTickMillis;
            }

            @Override
            public void onFinish() {
                // Leaves the same end state as the stop item in onOptionsItemSelected, and also
                // sounds the buzzer.
                stopItem.setVisible(false);
                backItem.setVisible(true);
                // The tick player exists only if sound was on at the last onResume, so it is
                // released under the same flag.
                if (timerSoundOn)
                    releasePlayer(tickPlayer);
                // From here on, back leaves without a dialog, and onPause and onResume no longer
                // touch the timer or the sound.
                roundRunning = false;
                pausedWhileRunning = false;
                playBuzzer();
                new FadeInAnimation(wordView).animate();
                wordView.setText(nextWord);
                timerItem.setTitle("0:00");
            }
        }.start();
    }

    /**
     * Creates a new looping player on each call; releasePlayer undoes it in onPause, in the stop
     * item and in onFinish.
     */
    private void startTickSound() {
        tickPlayer = MediaPlayer.create(getBaseContext(), R.raw.mantle_clock_distinctive_tick_tock);
        tickPlayer.setLooping(true);
        tickPlayer.start();
    }

    /**
     * The buzzer player is local and releases itself when playback completes, so no field keeps
     * it.
     */
    private void playBuzzer() {
        MediaPlayer mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.two_quick_buzzer_sounds);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable while a round runs, so the user must answer Yes or No.
        if (roundRunning) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Quit round?").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else
            finish();
    }

    @Override
    public void onClick (View view){
        // Each size button sets both the current and the last brush size and turns erase off;
        // paintClicked later restores that last size.
        if(view.getId() == R.id.draw_btn_portrait){
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setContentView(R.layout.brush_chooser);
            FrameLayout extraSmallBtn = (FrameLayout)brushDialog.findViewById(R.id.extra_small_brush_layout);
            extraSmallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sketchView.setBrushSize(extraSmallSize);
                    sketchView.setLastBrushSize(extraSmallSize);
                    sketchView.setErase(false);
                    brushDialog.dismiss();
                }
            });
            FrameLayout smallBtn = (FrameLayout)brushDialog.findViewById(R.id.small_brush_layout);
            smallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sketchView.setBrushSize(smallSize);
                    sketchView.setLastBrushSize(smallSize);
                    sketchView.setErase(false);
                    brushDialog.dismiss();                }
            });
            FrameLayout mediumBtn = (FrameLayout)brushDialog.findViewById(R.id.medium_brush_layout);
            mediumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sketchView.setBrushSize(mediumSize);
                    sketchView.setLastBrushSize(mediumSize);
                    sketchView.setErase(false);
                    brushDialog.dismiss();                }
            });
            FrameLayout largeBtn = (FrameLayout)brushDialog.findViewById(R.id.large_brush_layout);
            largeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sketchView.setBrushSize(largeSize);
                    sketchView.setLastBrushSize(largeSize);
                    sketchView.setErase(false);
                    brushDialog.dismiss();
                }
            });
            brushDialog.show();
        }
        else if(view.getId() == R.id.erase_btn_portrait){
            // Clears by painting the whole canvas white rather than by switching to an erase mode.
            sketchView.clearDrawing();
        }
        else if(view.getId() == R.id.save_btn_portrait){
            // Request code 1 must match the case in onRequestPermissionsResult, which opens the
            // save dialog once permission is granted.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                showSaveDialog(); // permission already granted
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketchpad);
        // Keeps the screen on for the whole round.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent sketchIntent = getIntent();
        // Falls back to 60000 ms when the Intent has no round length.
        remainingTime = sketchIntent.getLongExtra("roundTimeMillis", 60000);
        nextWord = sketchIntent.getStringExtra("nextWord");
        final String gameScenario = sketchIntent.getStringExtra("gameScenario");
        TextView gameScenarioTextView = (TextView) findViewById(R.id.gameScenarioSketchpadTextView);
        gameScenarioTextView.setText(gameScenario);

        wordView = (TextView) findViewById(R.id.wordOrPhraseSketch);

        sketchView = (SketchView) findViewById(R.id.drawingPortrait);
        LinearLayout paintLayout = (LinearLayout) findViewById(R.id.paint_colors_portrait);
        // The first child of the paint row is treated as the selected color at start and gets the
        // white brush icon.
        colorButton = (ImageButton) paintLayout.getChildAt(0);
        colorButton.setImageResource(R.drawable.ic_brush_white_36dp);
        // These sizes stay in dp; SketchView.setBrushSize converts them to pixels.
        extraSmallSize = getResources().getInteger(R.integer.extra_small_size);//get drawing area settings
        smallSize = getResources().getInteger(R.integer.small_size);//get drawing area settings
        mediumSize = getResources().getInteger(R.integer.medium_size);
        largeSize = getResources().getInteger(R.integer.large_size);
        // Only the current width is set here; SketchView already set its last size from the same
        // resource in its init.
        sketchView.setBrushSize(smallSize);

        FloatingActionButton drawBtn = (FloatingActionButton)findViewById(R.id.draw_btn_portrait);
        drawBtn.setOnClickListener(this);
        FloatingActionButton eraseBtn = (FloatingActionButton)findViewById(R.id.erase_btn_portrait);
        eraseBtn.setOnClickListener(this);
        FloatingActionButton saveBtn = (FloatingActionButton)findViewById(R.id.save_btn_portrait);
        saveBtn.setOnClickListener(this);

        showTip();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sketchpad_actions, menu);
        // The menu items must be assigned before startTimer, because onTick and onFinish write to
        // them.
        timerItem = menu.findItem(R.id.timer_sketchpad);
        stopItem = menu.findItem(R.id.stop_sketchpad);
        backItem = menu.findItem(R.id.back_sketchpad);
        backItem.setVisible(false);

        startTimer();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Cancels the timer and reveals the word, the same end state as onFinish but without the
        // buzzer.
        if (id == R.id.stop_sketchpad) {
            roundRunning = false;
            pausedWhileRunning = false;
            if (timerSoundOn) releasePlayer(tickPlayer);
            countDownTimer.cancel();
            stopItem.setVisible(false);
            backItem.setVisible(true);
            new FadeInAnimation(wordView).animate();
            wordView.setText(nextWord);
            timerItem.setTitle("0:00");
            return true;
        }
        else if (id == R.id.back_sketchpad) {
            // Falls through to the super call after finish.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running round is paused; pause only sets a flag, so the next message ends the
        // timer loop.
        if (roundRunning) {
            countDownTimer.pause();
            // The player is released here and a new one is created in onResume.
            if (timerSoundOn) releasePlayer(tickPlayer);
            pausedWhileRunning = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the request sent by the save button.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showSaveDialog();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //get shared prefs
        SharedPreferences tickSoundSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to on; it is read on every resume, so a changed setting applies the next time
        // the activity comes back.
        timerSoundOn = tickSoundSharedPrefs.getBoolean("timerSoundSwitch", true);

        // This also runs on the first resume, because roundRunning starts true, so the ticking
        // begins with the round.
        if (timerSoundOn && roundRunning)
            startTickSound();
        // On the first resume pausedWhileRunning is false, so the timer started in
        // onCreateOptionsMenu is not resumed a second time.
        if (pausedWhileRunning && roundRunning) {
            countDownTimer.resume();
        }
    }

    /**
     * Turns erase off and restores the last chosen brush size on every tap, even when the tapped
     * button is already selected.
     */
    public void paintClicked(View view){
        //use chosen color
        sketchView.setErase(false);
        sketchView.setBrushSize(sketchView.getLastBrushSize());
        if(view!=colorButton){
            ImageButton physicalButton = (ImageButton) view;
            // The color string comes from the button's tag and is parsed by Color.parseColor in
            // setColor.
            String color = view.getTag().toString();
            sketchView.setColor(color);
            // Only this exact string gets the black icon, so it stays visible on the white button;
            // any other spelling gets the white icon.
            if (color.equals("#FFFFFFFF"))
                physicalButton.setImageResource(R.drawable.ic_brush_black_36dp);
            else
                physicalButton.setImageResource(R.drawable.ic_brush_white_36dp);
            //unset previous color
            colorButton.setImageDrawable(null);
            // The tapped button becomes the selected one, whose icon is cleared on the next
            // change.
            colorButton = (ImageButton)view;
        }
    }
}
