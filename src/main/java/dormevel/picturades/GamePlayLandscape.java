/*
 * Runs a two-team guessing round in landscape. onCreate reads team names, mode, category, time
 * limit and winning score from the launching intent, loads a word list from a raw CSV resource and
 * draws a first word, and onResume reads the word-surfing, skip and tick-sound preferences. The
 * Start menu item calls startGame, which hides the hint, locks the score buttons and skip arrow,
 * and runs a one-second countdown. The Stop item's resetGame and the timer's own onFinish both
 * restore the idle screen, unlock the buttons and draw the next word. A drawing canvas shares the
 * screen with a brush-size dialog, colour buttons and a save action that first asks for storage
 * permission.
 */
package dormevel.picturades;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.TutorialConfig;
import b.a.a.a.TutorialSequence;
import b.a.a.a.TutorialTip;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.FadeInAnimation;
import com.github.a.a.StyledDialog;
import com.github.a.a.a.Style;
import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.github.ui.util.ZoomAnimator;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GamePlayLandscape extends AppCompatActivity implements View.OnClickListener {

    /**
     * True after the hint button opens the word drawer; onBackPressed uses it to choose between
     * closing the drawer and asking to quit.
     */
    private boolean drawerOpen;
    private FloatingActionButton wordHintFab;
    /**
     * Zero-pads the seconds part to two digits, so 65 seconds shows as 1:05 rather than 1:5.
     */
    private String timeFormat = "%1$02d";
    private FABToolbarLayout fabToolbar;
    private View arrowRightButton;
    private TextView wordOrPhraseText;
    private TextView questionMarksText;
    private TextView nextWordText;
    /**
     * Skips left for word surfing; the arrow button draws a new word only while this is above
     * zero.
     */
    private int skipsLeft;
    /**
     * Skip allowance read in onResume; resetGame and onFinish copy it back into skipsLeft for the
     * next word.
     */
    private int skipsTotal;
    /**
     * Only in "Picturades" mode does startGame show one of these at random as the round's prompt.
     */
    private String[] scenarioPrompts = {"Draw it!", "Act it out!", "Your choice!"};
    private FloatingActionButton team1AddButton;
    private TextView team1Score;
    private TextView team2Score;
    private FloatingActionButton team1SubtractButton;
    private FloatingActionButton team2AddButton;
    private FloatingActionButton team2SubtractButton;
    private Animation pulseAnimation;
    private TextView pressStartText;
    private TextView scenarioText;
    /**
     * Created anew by each startGame and null before the first start; the Stop item that leads to
     * cancel is visible only after a start.
     */
    private CountDownTimer gameTimer;
    /**
     * Round length as a decimal string from the intent, parsed again on every reset to rebuild
     * remainingMillis.
     */
    private String secondsLimit;
    /**
     * Full-round time text, for example 1:30 for "90", put back on the menu timer after a reset or
     * finish.
     */
    private String initialTimeText;
    /**
     * Menu items are assigned in onCreateOptionsMenu; startGame, resetGame and onFinish change
     * them and need the menu to exist.
     */
    private MenuItem timerItem;
    private MenuItem startItem;
    private MenuItem stopItem;
    private Random random;
    /**
     * Start value for the next countdown; onTick keeps it equal to the last tick, and reset and
     * finish set it back to the full limit.
     */
    private long remainingMillis;
    /**
     * True from startGame until stop or finish; onPause and onResume use it to pause and resume
     * the countdown and the tick sound.
     */
    private boolean timerRunning;
    private boolean timerSoundOn;
    /**
     * Looping tick player; it is created by startTickSound and released on finish, reset or pause
     * whenever the tick sound is on.
     */
    private MediaPlayer tickPlayer;
    private long tickMillis;
    private String timeText;
    private String gameMode;
    private int pointsToWin;
    private String categorySelection;
    /**
     * Unused rows of the current category; pickRandomWord removes each row it draws and reloads
     * the category once the list is empty.
     */
    private List<String[]> wordList;
    private String currentWord;
    /**
     * Read in onResume; when true the skip arrow is hidden and reset and finish leave skipsLeft
     * alone.
     */
    private boolean noWordSurfing;
    /**
     * Copy of the most recently drawn word, shown in nextWordText on the idle screen.
     */
    private String nextWord;
    private SketchView drawingView;
    /**
     * Colour button currently showing the brush icon; paintClicked compares against it to detect a
     * new choice and clears its icon.
     */
    private ImageButton selectedColorButton;
    /**
     * Brush sizes read from integer resources in onCreate and stored as floats for the drawing
     * view.
     */
    private float smallBrush, mediumBrush, largeBrush, extraSmallBrush;

    /**
     * Returns the score one higher than teamScore, which must parse as an int. Below pointsToWin
     * it animates the button and plays a click; otherwise it shows a win dialog that cannot be
     * dismissed without a choice. The caller writes the returned value either way, so with
     * pointsToWin 5 and a score of "4" the view shows 5 behind the dialog until Rematch sets both
     * scores to 0. With the intent's default of 0 points, the first point already wins.
     */
    private int addPoint(View addPointButton, String teamScore, final TextView teamName) {
        int intValue = Integer.parseInt(teamScore) + 1;
        //Animate score addition
        if (intValue < pointsToWin) {
            ZoomAnimator.zoomInThenOut(this, (FloatingActionButton) addPointButton);
            playPushSound();
        } else {
            //Win condition met, display rematch/home dialog
            new StyledDialog.Builder(this)
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setTitle("Awesome!")
                    .setDescription(teamName.getText() + " won this round!")
                    .setCancelable(false)
                    .setHeaderColor(R.color.colorPrimary)
                    .setPositiveText(R.string.rematch)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Rematch clears only the two scores; the timer, word list and skip
                            // count stay as they are.
                            team1Score.setText("0");
                            team2Score.setText("0");
                            dialog.dismiss();
                        }
                    })
                    .setNegativeText(R.string.home)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }

        return intValue;
    }

    /**
     * Floors the score at zero: "3" gives 2 and "0" stays 0.
     */
    private int subtractPoint(String teamScore) {
        int intScore = Integer.parseInt(teamScore);
        if (intScore > 0) {
            return intScore - 1;
        }
        return intScore;
    }

    /**
     * Stops, resets and releases the player, after which it must not be reused; startTickSound
     * therefore creates a fresh player each time.
     */
    private void releasePlayer(MediaPlayer mp) {
        //Stop and release Media player resources
        mp.stop();
        mp.reset();
        mp.release();
    }

    /**
     * Replaces wordList with every row the CSV reader returns for the stream.
     */
    private void loadWords(InputStream inputStream) {
        CsvReader csvFile = new CsvReader(inputStream);
        wordList = csvFile.readRows();
    }

    /**
     * Draws a random row, turns it into display text and removes it, so no row repeats until the
     * whole category has been used.
     */
    private void pickRandomWord() {
        random = new Random();
        // nextInt needs a non-empty list; onCreate loads before the first pick, and the reload
        // below refills the list as soon as it empties.
        int i = random.nextInt(wordList.size());
        //Display a random word or phrase
        currentWord = Arrays.toString(wordList.get(i));
        currentWord = currentWord.replace("[", "");
        currentWord = currentWord.replace("]", "");
        //Remove used items from word list
        wordList.remove(i);
        //Reload word list when all items have been used
        if (wordList.size() == 0) {
            loadWordList();
        }

        // Reset and finish write nextWord to the screen before drawing again, so the idle screen
        // shows the word drawn last, which is the one just played.
        nextWord = currentWord;
    }

    /**
     * Returns to the idle state when Stop is pressed: it cancels the countdown, restores the full
     * time, swaps Stop for Start, hides the prompt, unlocks the score buttons and skip arrow, and
     * draws the next word.
     */
    private void resetGame() {
        //Reset game conditions, ready to start new round
        timerRunning = false;
        if (timerSoundOn) {
            // Releases only under the tick-sound flag, because startTickSound runs only when that
            // flag is set.
            releasePlayer(tickPlayer);
        }
        gameTimer.cancel();
        timerItem.setTitle(initialTimeText);
        // The next start counts down the full limit again; "90" gives 90000 ms.
        remainingMillis = Long.valueOf(secondsLimit) * 1000;

        stopItem.setVisible(false);
        startItem.setVisible(true);

        nextWordText.setText(nextWord);

        scenarioText.setVisibility(View.INVISIBLE);
        questionMarksText.setVisibility(View.INVISIBLE);
        new FadeInAnimation(pressStartText).animate();
        pressStartText.startAnimation(pulseAnimation);
        new FadeInAnimation(nextWordText).animate();

        //Enable score buttons and skip arrow
        team2SubtractButton.setEnabled(true);
        team1SubtractButton.setEnabled(true);
        team2AddButton.setEnabled(true);
        team1AddButton.setEnabled(true);
        arrowRightButton.setEnabled(true);
        //Close fabToolbar if still open
        fabToolbar.hide();

        pickRandomWord();

        //If Word Surfing is enabled, reset skips to the setting in preferences
        if (!noWordSurfing) {
            // Refills skips for the new word; with surfing off the arrow is hidden, so skipsLeft
            // has no effect.
            skipsLeft = skipsTotal;
        }
    }

    /**
     * Locks scoring and surfing while the countdown runs, so the word and score cannot change
     * mid-round until stop or finish.
     */
    private void startGame() {
        timerRunning = true;
        //Close fabToolbar if still open
        fabToolbar.hide();
        if (timerSoundOn) {
            startTickSound();
        }
        //Adapt to specific game mode
        if (gameMode.equals("Picturades")) {
            random = new Random();
            int i = random.nextInt(scenarioPrompts.length);
            scenarioText.setText(scenarioPrompts[i]);
        }
        //End animation and hide "Press Start" text
        pressStartText.clearAnimation();
        pressStartText.setVisibility(View.INVISIBLE);
        //Hide word hint
        nextWordText.setVisibility(View.INVISIBLE);
        //Display scenario
        new FadeInAnimation(questionMarksText).animate();
        new FadeInAnimation(scenarioText).animate();

        //Disable score buttons and arrow while game is running (visibility not affected)
        startItem.setVisible(false);
        stopItem.setVisible(true);
        team2SubtractButton.setEnabled(false);
        team1SubtractButton.setEnabled(false);
        team2AddButton.setEnabled(false);
        team1AddButton.setEnabled(false);
        arrowRightButton.setEnabled(false);

        // Counts down from remainingMillis and ticks once a second; since reset and finish restore
        // the full limit, each start runs a whole round.
        gameTimer = new CountDownTimer(remainingMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickMillis = millisUntilFinished;

                // Minutes within the hour, a colon, then seconds within the minute padded by
                // timeFormat: 125000 ms gives 2 minus 0 = 2 and 125 minus 120 = 5, shown as 2:05.
                timeText = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(tickMillis)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(tickMillis)) + ":" +
                        String.format(timeFormat, TimeUnit.MILLISECONDS.toSeconds(tickMillis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(tickMillis))));

                timerItem.setTitle(timeText);

                remainingMillis = tickMillis;
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                //Release tick player to free resources
                if (timerSoundOn) {
                    releasePlayer(tickPlayer);
                }
                playBuzzerSound();

                timerItem.setTitle(initialTimeText);

                //Replace Stop button with initial Start button
                startItem.setVisible(true);
                stopItem.setVisible(false);

                remainingMillis = Long.valueOf(secondsLimit) * 1000;

                nextWordText.setText(nextWord);

                //Hide scenario subject
                scenarioText.setVisibility(View.INVISIBLE);
                questionMarksText.setVisibility(View.INVISIBLE);
                //Display "Press Start" animation
                new FadeInAnimation(pressStartText).animate();
                pressStartText.startAnimation(pulseAnimation);
                new FadeInAnimation(nextWordText).animate();

                //Enable score buttons and skip arrow
                team2SubtractButton.setEnabled(true);
                team1SubtractButton.setEnabled(true);
                team2AddButton.setEnabled(true);
                team1AddButton.setEnabled(true);
                arrowRightButton.setEnabled(true);
                //Close fabToolbar if still open
                fabToolbar.hide();

                // Draws the word for the next round after nextWordText already shows the word just
                // played.
                pickRandomWord();

                //If Word Surfing is enabled, reset skips to the setting in preferences
                if (!noWordSurfing) {
                    skipsLeft = skipsTotal;
                }
            }
        };
        gameTimer.start();
    }

    /**
     * Each click gets its own short-lived player, freed by its completion listener, so clicks in
     * quick succession can play at the same time.
     */
    private void playPushSound() {
        MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.tiny_push_button);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                }
            }
        });
    }

    /**
     * Also sets timerRunning; it holds only one tick player, which reset, finish and pause release
     * before this is called again.
     */
    private void startTickSound() {
        timerRunning = true;
        tickPlayer = MediaPlayer.create(getBaseContext(), R.raw.mantle_clock_distinctive_tick_tock);
        tickPlayer.setLooping(true);
        tickPlayer.start();
    }

    private void playBuzzerSound() {
        MediaPlayer mp = MediaPlayer.create(getBaseContext(), R.raw.two_quick_buzzer_sounds);
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.reset();
                    mp.release();
                }
            }
        });
    }

    /**
     * Loads the CSV resource for categorySelection. Sketch categories also set the prompt to draw
     * it and act categories to act it out, while "picturades" leaves the prompt to startGame. An
     * unmatched category loads nothing and leaves wordList as it was. A reload after the list runs
     * out sets the same prompt again.
     */
    private void loadWordList() {
        //Load csv word list file as InputStream and replace scenario with OpenRawResource
        switch (categorySelection) {
            case "picturades":
                loadWords(getResources().openRawResource(R.raw.picturades));
                break;
            case "sketchAll":
                loadWords(getResources().openRawResource(R.raw.sketch_all));
                scenarioText.setText(R.string.drawIt);
                break;
            case "sketchObjects":
                loadWords(getResources().openRawResource(R.raw.sketch_objects));
                scenarioText.setText(R.string.drawIt);
                break;
            case "sketchPersonPlaceAnimal":
                loadWords(getResources().openRawResource(R.raw.sketch_person_place_animal));
                scenarioText.setText(R.string.drawIt);
                break;
            case "sketchActions":
                loadWords(getResources().openRawResource(R.raw.sketch_actions));
                scenarioText.setText(R.string.drawIt);
                break;
            case "actAll":
                loadWords(getResources().openRawResource(R.raw.act_all));
                scenarioText.setText(R.string.actItOut);
                break;
            case "actMovieTitles":
                loadWords(getResources().openRawResource(R.raw.act_movie_titles));
                scenarioText.setText(R.string.actItOut);
                break;
            case "actSongTitles":
                loadWords(getResources().openRawResource(R.raw.act_song_titles));
                scenarioText.setText(R.string.actItOut);
                break;
            case "actTVShows":
                loadWords(getResources().openRawResource(R.raw.act_tv_show_titles));
                scenarioText.setText(R.string.actItOut);
                break;
            case "actCelebrities":
                loadWords(getResources().openRawResource(R.raw.act_celebrities));
                scenarioText.setText(R.string.actItOut);
                break;
            case "actActions":
                loadWords(getResources().openRawResource(R.raw.act_actions));
                scenarioText.setText(R.string.actItOut);
                break;
        }
    }

    /**
     * Queues three highlighted tips under the sequence key "firstLaunch": the hint button, team
     * 1's add button, and the white paint button used for erasing.
     */
    private void showTutorial() {
        FloatingActionButton showWhiteBrushButton = (FloatingActionButton) findViewById(R.id.colorWhite);
        TutorialConfig config = new TutorialConfig();
        config.setOverlayColor(R.color.colorPrimary);

        TutorialSequence sequence = new TutorialSequence(this, "firstLaunch");
        sequence.setConfig(config);
        sequence.addStep(wordHintFab, "Tap here to view your word or phrase.", "GOT IT");
        sequence.addStep(team1AddButton, "Tap these buttons to adjust the score.", "GOT IT");
        sequence.addStep(showWhiteBrushButton, "Use this white paint if you need to erase.", "GOT IT");
        sequence.start();
    }

    /**
     * Asks before saving; only Yes passes the canvas to drawingView.saveDrawing.
     */
    private void confirmSaveDrawing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Save drawing");
        builder.setMessage("Save drawing to device Gallery?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //Save drawing to device gallery
                drawingView.saveDrawing();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // drawerOpen is set only by the hint button, the close button and this method. Calls to
        // fabToolbar.hide() elsewhere leave it unchanged.
        if (drawerOpen) {
            fabToolbar.hide();
            drawerOpen = false;
        } else {
            // With the drawer closed, back asks whether to quit; finish runs only on Yes, and the
            // dialog cannot be cancelled except through its buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Quit game?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            drawerOpen = false;
        }
    }

    /**
     * Handles the three drawing tools that onCreate registers with this activity as listener:
     * brush size, clear canvas and save.
     */
    @Override
    public void onClick(View view) {

        //Respond to button clicks
        if (view.getId() == R.id.draw_btn_land) {
            //Draw button clicked
            final Dialog brushDialog = new Dialog(this);
            // Each size choice sets both the current and the remembered brush size and leaves
            // erase mode, so paintClicked can later restore that size.
            brushDialog.setContentView(R.layout.brush_chooser);

            //Listen for clicks on size buttons
            FrameLayout extraSmallTouch = (FrameLayout) brushDialog.findViewById(R.id.extra_small_brush_layout);
            extraSmallTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawingView.setBrushSize(extraSmallBrush);
                    drawingView.setLastBrushSize(extraSmallBrush);
                    drawingView.setErase(false);
                    brushDialog.dismiss();
                }
            });

            FrameLayout smallTouch = (FrameLayout) brushDialog.findViewById(R.id.small_brush_layout);
            smallTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawingView.setBrushSize(smallBrush);
                    drawingView.setLastBrushSize(smallBrush);
                    drawingView.setErase(false);
                    brushDialog.dismiss();
                }
            });

            FrameLayout mediumTouch = (FrameLayout) brushDialog.findViewById(R.id.medium_brush_layout);
            mediumTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawingView.setBrushSize(mediumBrush);
                    drawingView.setLastBrushSize(mediumBrush);
                    drawingView.setErase(false);
                    brushDialog.dismiss();
                }
            });

            FrameLayout largeTouch = (FrameLayout) brushDialog.findViewById(R.id.large_brush_layout);
            largeTouch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawingView.setBrushSize(largeBrush);
                    drawingView.setLastBrushSize(largeBrush);
                    drawingView.setErase(false);
                    brushDialog.dismiss();
                }
            });
            //Show and wait for user interaction
            brushDialog.show();
        } else if (view.getId() == R.id.erase_btn_land) {
            //Erase button clicked
            drawingView.clearDrawing();
        } else if (view.getId() == R.id.save_btn_land) {
            //Save button clicked
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 1 is matched in onRequestPermissionsResult, which opens the save
                // dialog only when the permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                confirmSaveDrawing();
            }
        }
    }

    /**
     * Connects the views and listeners, reads the game settings from the intent, shows the full
     * time, loads the first word and starts the tutorial. The "seconds" extra must be a numeric
     * string, since Long.parseLong throws otherwise, and "points" defaults to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play_landscape);

        //Use "keep screen on" flag during game play
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        fabToolbar = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        arrowRightButton = findViewById(R.id.arrowRight);
        View closeButton = findViewById(R.id.close);
        wordOrPhraseText = (TextView) findViewById(R.id.wordOrPhrase);
        questionMarksText = (TextView) findViewById(R.id.questionMarks);
        nextWordText = (TextView) findViewById(R.id.nextWord);

        wordHintFab = (FloatingActionButton) findViewById(R.id.fabtoolbar_fab);
        // The hint button is the only place that shows currentWord; the surfing tip is offered
        // only while the skip arrow is visible, that is, while surfing is on.
        wordHintFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordOrPhraseText.setText(currentWord);
                fabToolbar.show();
                drawerOpen = true;
                if (arrowRightButton.getVisibility() == View.VISIBLE) {
                    //Set up tutorial for Word Surfing Usage (first fabToolbar launch)
                    new TutorialTip.Builder(GamePlayLandscape.this)
                            .setTarget(arrowRightButton)
                            .setDelay(500)
                            .setDismissText("GOT IT")
                            .setContentText("Tap here to get a new word or phrase. Word Surfing can be disabled or limited in Settings.")
                            .singleUse("firstFabWordLaunch")
                            .show();
                }
            }
        });

        //Get new word or phrase hint
        arrowRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap draws, shows and spends one skip. With 3 skips, the third tap shows the
                // last word along with the toast, and later taps do nothing until reset or finish
                // refills skipsLeft.
                if (skipsLeft > 0) {
                    pickRandomWord();
                    wordOrPhraseText.setText(currentWord);
                    skipsLeft--;
                    if (skipsLeft == 0) {
                        Toast.makeText(GamePlayLandscape.this, "You're stuck with this word/phrase.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabToolbar.hide();
                drawerOpen = false;
            }
        });

        //Initialize drawing view before OnClickListeners
        drawingView = (SketchView) findViewById(R.id.drawing);

        //Initialize color menu (the first button is selected)
        LinearLayout paintColors = (LinearLayout) findViewById(R.id.paint_colors);
        // The first child of the colour row starts as the selected button, so choosing it first in
        // paintClicked counts as no change.
        selectedColorButton = (ImageButton) paintColors.getChildAt(0);
        selectedColorButton.setImageResource(R.drawable.ic_brush_white_36dp);

        extraSmallBrush = getResources().getInteger(R.integer.extra_small_size);
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);

        //Set initial size
        drawingView.setBrushSize(smallBrush);

        //Draw button
        FloatingActionButton drawButton = (FloatingActionButton) findViewById(R.id.draw_btn_land);
        drawButton.setOnClickListener(this);

        //Erase button
        FloatingActionButton eraseButton = (FloatingActionButton) findViewById(R.id.erase_btn_land);
        eraseButton.setOnClickListener(this);

        //Save button
        FloatingActionButton saveButton = (FloatingActionButton) findViewById(R.id.save_btn_land);
        saveButton.setOnClickListener(this);

        //Game play variables passed via intent
        Intent intent = getIntent();
        String team1Name = intent.getStringExtra("team1Name");
        String team2Name = intent.getStringExtra("team2Name");
        gameMode = intent.getStringExtra("gameMode");
        categorySelection = intent.getStringExtra("gameCategorySelection");
        secondsLimit = intent.getStringExtra("seconds");
        pointsToWin = intent.getIntExtra("points", 0);

        //Change toolbar title to game mode
        setTitle(gameMode);

        // "90" gives 90000 ms, which the formatting below turns into 1:30.
        remainingMillis = Long.parseLong(secondsLimit) * 1000;

        //Initial title for action bar with timer set to remainingMillis
        timeText = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(remainingMillis)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingMillis)) + ":" +
                String.format(timeFormat, TimeUnit.MILLISECONDS.toSeconds(remainingMillis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMillis))));

        initialTimeText = timeText;

        //Display user-defined team names
        final TextView team1NameView = (TextView) findViewById(R.id.team1NameTextView);
        final TextView team2NameView = (TextView) findViewById(R.id.team2NameTextView);
        // A null or empty name from the intent leaves the view empty, and the length checks below
        // then substitute the default team name.
        team1NameView.setText(team1Name);
        team2NameView.setText(team2Name);

        //In case of empty team edit Texts, make default name substitution
        if (team1NameView.length() == 0) {
            team1NameView.setText(R.string.team1);
        }
        if (team2NameView.length() == 0) {
            team2NameView.setText(R.string.team2);
        }

        //Score TextViews
        team1Score = (TextView) findViewById(R.id.team1ScoreTextView);
        team2Score = (TextView) findViewById(R.id.team2ScoreTextView);

        //"Press Start To Begin" & game mode question TextView
        pressStartText = (TextView) findViewById(R.id.pressStarttoBeginTextView);
        scenarioText = (TextView) findViewById(R.id.gameScenarioTextView);

        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulsating_text);
        pressStartText.startAnimation(pulseAnimation);

        team1AddButton = (FloatingActionButton) findViewById(R.id.team1AddPointButton);
        team1SubtractButton = (FloatingActionButton) findViewById(R.id.team1SubtractPointButton);
        team2AddButton = (FloatingActionButton) findViewById(R.id.team2AddPointButton);
        team2SubtractButton = (FloatingActionButton) findViewById(R.id.team2SubtractPointButton);

        team1AddButton.setOnClickListener(new View.OnClickListener() {

            //Adds a point to Team 1 Score
            public void onClick(View v) {
                String teamScore = team1Score.getText().toString();

                // addPoint may open the win dialog, but the new score is written in either case.
                String addPoint = String.valueOf(addPoint(v, teamScore, team1NameView));

                team1Score.setText(addPoint);
            }
        });

        team1SubtractButton.setOnClickListener(new View.OnClickListener() {

            //Subtracts a point from Team 1 Score (minimum of 0)
            public void onClick(View v) {
                String teamScore = team1Score.getText().toString();

                String subtractPoint = String.valueOf(subtractPoint(teamScore));

                team1Score.setText(subtractPoint);
            }
        });

        team2AddButton.setOnClickListener(new View.OnClickListener() {

            //Adds a point to Team 2 Score
            public void onClick(View view) {
                String teamScore = team2Score.getText().toString();

                String addPoint = String.valueOf(addPoint(view, teamScore, team2NameView));

                team2Score.setText(addPoint);
            }
        });

        team2SubtractButton.setOnClickListener(new View.OnClickListener() {

            //Subtracts a point from Team 2 Score (minimum of 0)
            public void onClick(View view) {
                String teamScore = team2Score.getText().toString();

                String subtractPoint = String.valueOf(subtractPoint(teamScore));

                team2Score.setText(subtractPoint);
            }
        });

        // The list must be loaded before the first pick, because pickRandomWord draws from
        // wordList.
        loadWordList();
        pickRandomWord();

        showTutorial();
    }

    /**
     * The menu items exist only after this runs; the timer title starts with timeText, the full
     * limit computed in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_game_play, menu);

        //Assign "timer" menu item to MenuItem timerItem
        timerItem = menu.findItem(R.id.timer);
        timerItem.setTitle(timeText);
        //Options menu buttons
        startItem = menu.findItem(R.id.start);
        stopItem = menu.findItem(R.id.stop_reset);

        //Stop/Reset button initially hidden
        stopItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.start:
                //Start the timer
                startGame();
                break;

            case R.id.stop_reset:
                //Stop and reset the timer
                resetGame();
                break;

            case R.id.action_settings:
                Intent settingsActivity = new Intent(this, SettingsActivity.class);
                startActivity(settingsActivity);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Pauses rather than cancels, so onResume continues the same countdown; the tick player is
     * released here and recreated there.
     */
    @Override
    public void onPause() {
        super.onPause();
        //Pause timer if game was still running
        if (timerRunning) {
            gameTimer.pause();
            if (timerSoundOn) {
                releasePlayer(tickPlayer);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only code 1, the storage request from the save button, is handled; a denied or cancelled
        // request does nothing.
        switch (requestCode) {
            case 1: {
                //If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Save permission granted
                    confirmSaveDrawing();
                }
            }
        }
    }

    /**
     * Runs after onCreate and again on return from Settings, so changes to surfing, tick sound and
     * skip limit apply straight away.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Get timer behavior from preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        noWordSurfing = preferences.getBoolean("noWordSurfing", false);
        timerSoundOn = preferences.getBoolean("timerSoundSwitch", true);
        String skipsSetting = preferences.getString("spinnerValue", "No Limit");
        //Resume timer if game was still running, or start tick sound
        if (timerRunning) {
            gameTimer.resume();
            if (timerSoundOn) {
                startTickSound();
            }
        }
        //Disable Word Surfing
        if (noWordSurfing) {
            arrowRightButton.setVisibility(View.GONE);
            //Enable Word Surfing with possibly unlimited skips
        } else {
            arrowRightButton.setVisibility(View.VISIBLE);
            if (skipsSetting.equals("No Limit")) {
                // "No Limit" is represented as an allowance of 1000 skips.
                skipsLeft = 1000;
            } else {
                // Any other setting must be a whole-number string; because this runs on every
                // resume, it also refills skipsLeft for the current word.
                skipsLeft = Integer.valueOf(skipsSetting);
            }
            skipsTotal = skipsLeft;
        }
    }

    //User clicked paint
    public void paintClicked(View view) {
        //Use chosen color

        //Set erase false
        drawingView.setErase(false);
        // Leaves erase mode and restores the size last picked in the brush dialog.
        drawingView.setBrushSize(drawingView.getLastBrushSize());

        // Tapping the already selected colour only leaves erase mode; a different button changes
        // the colour and moves the selection icon.
        if (view != selectedColorButton)
        //New color
        {
            ImageButton colorButton = (ImageButton) view;
            // Each colour button carries its colour as a hex string tag, which is passed unchanged
            // to drawingView.setColor; white gets a black brush icon so it stays visible.
            String colorHex = view.getTag().toString();
            drawingView.setColor(colorHex);
            //Select image
            if (colorHex.equals("#FFFFFFFF")) {
                //White selected
                colorButton.setImageResource(R.drawable.ic_brush_black_36dp);
            } else {
                //Not white selected, use white brush on unselected background
                colorButton.setImageResource(R.drawable.ic_brush_white_36dp);
            }
            //Remove previous selection
            selectedColorButton.setImageDrawable(null);

            //Update current color
            selectedColorButton = (ImageButton) view;
        }
    }
}
