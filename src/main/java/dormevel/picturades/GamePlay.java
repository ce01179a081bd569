/*
 * Runs one two-team guessing game. It loads a word list for the chosen category, deals random
 * words from it, and runs a countdown round that the players start and stop from the action bar.
 * Each team's score is held as the text of its score view, and the first team to reach the target
 * wins, which brings up a rematch-or-home dialog. startTimer and stopTimer, or the timer's
 * onFinish, switch the screen between round mode and idle mode, and each switch back to idle draws
 * the word for the next round. Settings are read again in onResume, so changes made on the
 * settings screen take effect on return.
 */
package dormevel.picturades;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class GamePlay extends AppCompatActivity
{
    /**
     * Milliseconds left in the current round. It is reset to the full round length whenever a
     * round ends, and it is handed to the sketchpad when that screen is used.
     */
    private long timeLeftMillis;

    /**
     * Pads the seconds part of the clock to two digits, so 5 seconds shows as "05".
     */
    private String timerFormat = "%1$02d";

    private TextView team1Score;
    private TextView team2Score;
    private TextView pressStartText;
    private TextView scenarioText;
    private TextView questionMarks;

    private MenuItem timerMenuItem;
    /**
     * Created anew in each startTimer call, so stopTimer, onPause and onResume must only touch it
     * after a round has started, which the timerRunning checks ensure.
     */
    private CountDownTimer roundTimer;

    private int pointsToWin;
    /**
     * Latest value passed to onTick, copied into timeLeftMillis at the end of each tick.
     */
    private long remainingMillis;
    /**
     * Word the players must guess this round; shown in the toolbar and passed to the sketchpad.
     */
    private String currentWord;
    private String timerText;
    /**
     * Clock text for a full round, computed once in onCreate and restored whenever a round ends.
     */
    private String initialTimerText;
    private String gameMode;
    private List<String[]> wordList;
    private String secondsText;
    private String gameCategory;
    private Random random;
    private MenuItem startMenuItem;
    private MenuItem stopResetMenuItem;
    /**
     * Guards onPause and onResume so they only pause or resume the timer while a round is in
     * progress; it also stops onResume from re-rolling the scenario mid-round.
     */
    private boolean timerRunning;
    private FloatingActionButton wordFab;
    private TextView nextWordText;
    /**
     * Lets the back button close the word toolbar first instead of asking to quit.
     */
    private boolean fabToolbarOpen = false;
    private TextView wordOrPhraseText;
    private FABToolbarLayout fabToolbar;
    private View arrowRight;
    private FloatingActionButton team1AddButton;
    private FloatingActionButton team1SubtractButton;
    private FloatingActionButton team2AddButton;
    private FloatingActionButton team2SubtractButton;
    private Animation pulseAnimation;
    private boolean timerSoundOn;
    /**
     * Skips left this round; the arrow button decrements it and ignores taps at zero.
     */
    private int skipsLeft;
    /**
     * Starting skip count taken from settings, used to refill skipsLeft after each round unless
     * word surfing is turned off.
     */
    private int skipLimit;
    private boolean noWordSurfing;
    private MediaPlayer tickPlayer;
    private boolean useSketchpad;
    private String nextWord;
    /**
     * True when the Picturades scenario is "Act it out!", which makes Start run the in-app timer
     * even if the sketchpad option is on.
     */
    private boolean actItOutScenario;

    /**
     * Scenarios drawn at random in Picturades mode; the "Act it out!" entry is compared by text to
     * set actItOutScenario.
     */
    private String[] scenarioOptions = {"Draw it!", "Act it out!", "Your choice!"};

    /**
     * Parses the current score, adds one, and returns the new value for the caller to show. When
     * the new score reaches pointsToWin it opens a non-cancelable win dialog instead of the click
     * feedback. With pointsToWin at 0 every tap wins.
     */
    private int addPointAndCheckWin(View v, String score, TextView teamName)
    {

        int teamScore = Integer.parseInt(score);

        // Example with pointsToWin 10: score 8 becomes 9 and play goes on; score 9 becomes 10 and
        // the win dialog opens.
        if (teamScore + 1 < pointsToWin)   // adds point and keeps playing
        {
            teamScore++;
            ZoomAnimator.zoomInThenOut(GamePlay.this, (FloatingActionButton) v);       //add slight animation to v FAB
            playClickSound();                           //play click sound

        } else   // someone won
        {
            teamScore++;
            new StyledDialog.Builder(GamePlay.this)
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setTitle("Awesome!")
                    .setDescription(teamName.getText() + " won this round!")
                    .setCancelable(false)
                    .setHeaderColor(R.color.colorPrimary)
                    .setPositiveText(R.string.rematch)
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which)
                        {
                            // Rematch clears both scores. The caller has already set the winner's
                            // score when the dialog opened, so this reset comes later and
                            // overrides it.
                            team1Score.setText("0");
                            team2Score.setText("0");
                            dialog.dismiss();
                        }
                    })
                    .setNegativeText(R.string.home).onNegative(new MaterialDialog.SingleButtonCallback()
            {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which)
                {
                    finish();
                }
            })
                    .show();
        }
        // Returned whether or not the team won, so the winning score is shown behind the dialog.
        return teamScore;
    }

    /**
     * Scores never go below zero: "0" stays 0, "3" becomes 2.
     */
    private int subtractPoint(String score)
    {
        int teamScore = Integer.parseInt(score);
        if (teamScore > 0){ teamScore--; }
        return teamScore;
    }

    /**
     * Stops, resets and then releases the player; after release the same player object cannot be
     * reused, so startTickSound creates a new one.
     */
    private void releasePlayer(MediaPlayer player)
    {
        player.stop();
        player.reset();
        player.release();
    }

    /**
     * Replaces wordList with every row parsed from the stream; each row becomes one word or
     * phrase.
     */
    private void loadWords(InputStream inputStream)
    {
        CsvReader wordReader = new CsvReader(inputStream);
        wordList = wordReader.readRows();
    }

    /**
     * Draws a random row, removes it so it is not dealt again, and stores it in both currentWord
     * and nextWord. Once the list is empty, the category file is loaded again so words start
     * repeating.
     */
    private void pickNextWord()
    {
        int index;
        random = new Random();

        if (wordList.size() == 0)
        {
            loadWordListForCategory();
        }

        index = random.nextInt(wordList.size());
        // Each row array is joined by Arrays.toString with its brackets removed, so a row {"Big",
        // "Fish"} becomes "Big, Fish" and a one-cell row is just its text.
        currentWord = Arrays.toString(wordList.get(index)).replace("[", "").replace("]","");

        wordList.remove(index);
        nextWord = currentWord;
    }

    /**
     * Ends a round early from the Stop/Reset menu item and returns the screen to idle: it releases
     * the tick sound, cancels the timer, restores the full clock, re-enables the scoring and skip
     * buttons and shows the Start prompt.
     */
    private void stopTimer()
    {
        timerRunning = false;
        if(timerSoundOn) {releasePlayer(tickPlayer);}
        roundTimer.cancel();
        timerMenuItem.setTitle(initialTimerText);
        // Resets the remaining time from the round length in seconds, for example "60" gives 60000
        // ms.
        timeLeftMillis = Long.valueOf(secondsText) * 1000L;
        stopResetMenuItem.setVisible(false);
        startMenuItem.setVisible(true);
        team1AddButton.setEnabled(true);
        team1SubtractButton.setEnabled(true);
        team2AddButton.setEnabled(true);
        team2SubtractButton.setEnabled(true);
        arrowRight.setEnabled(true);
        fabToolbar.hide();
        // Shows the word of the round just played before pickNextWord replaces it, so players see
        // the answer.
        nextWordText.setText(nextWord);
        questionMarks.setVisibility(View.INVISIBLE);
        scenarioText.setVisibility(View.INVISIBLE);
        new FadeInAnimation(pressStartText).animate();
        pressStartText.startAnimation(pulseAnimation);
        new FadeInAnimation(nextWordText).animate();
        // Draws the word for the next round only after the answer has been put on screen.
        pickNextWord();

        // Only Picturades mode re-rolls the scenario; in the other modes the text set while
        // loading the category stays.
        if (gameMode.equals("Picturades"))
        {
            random = new Random();

            int index = random.nextInt(scenarioOptions.length);
            scenarioText.setText(scenarioOptions[index]);
            actItOutScenario = scenarioText.getText().equals("Act it out!");
        }

        // With word surfing turned off the arrow is hidden, so the skip count is left as it is.
        if (!noWordSurfing){skipsLeft = skipLimit;}    // sets skips left to starting number if not in NO WORD SURFING setting
    }

    /**
     * Puts the screen into round mode: it hides the answer and the Start prompt, shows the
     * scenario and the question marks, disables scoring and skipping, and starts a countdown that
     * ticks once per second from timeLeftMillis.
     */
    private void startTimer()
    {
        timerRunning = true;
        fabToolbar.hide();
        if(timerSoundOn){startTickSound();}
        nextWordText.setVisibility(View.INVISIBLE);
        pressStartText.clearAnimation();
        pressStartText.setVisibility(View.INVISIBLE);
        new FadeInAnimation(questionMarks).animate();
        new FadeInAnimation(scenarioText).animate();
        startMenuItem.setVisible(false);
        stopResetMenuItem.setVisible(true);
        team1AddButton.setEnabled(false);
        team1SubtractButton.setEnabled(false);
        team2AddButton.setEnabled(false);
        team2SubtractButton.setEnabled(false);
        arrowRight.setEnabled(false);

        // Counts down from timeLeftMillis rather than the full length, so it starts from whatever
        // value that field holds, such as a length reset by stopTimer or onFinish.
        roundTimer = new CountDownTimer(timeLeftMillis, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                remainingMillis = millisUntilFinished;
                // Splits milliseconds into minutes and seconds, for example 90000 ms gives 1
                // minute (no hours to subtract) and 90 - 60 = 30 seconds, shown as "1:30".
                timerText = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeftMillis)) + ":" +
                                String.format(timerFormat, (TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis)))));
                timerMenuItem.setTitle(timerText);
                // Keeps timeLeftMillis current so a later pause or restart uses the newest value.
                timeLeftMillis = remainingMillis;
            }

            @Override
            public void onFinish()
            {
                timerRunning = false;
                if(timerSoundOn){releasePlayer(tickPlayer);}
                playBuzzerSound();
                timerMenuItem.setTitle(initialTimerText);
                startMenuItem.setVisible(true);
                stopResetMenuItem.setVisible(false);
                timeLeftMillis = Long.valueOf(secondsText) * 1000L;
                nextWordText.setText(nextWord);
                questionMarks.setVisibility(View.INVISIBLE);
                scenarioText.setVisibility(View.INVISIBLE);
                new FadeInAnimation(pressStartText).animate();
                pressStartText.startAnimation(pulseAnimation);
                new FadeInAnimation(nextWordText).animate();
                team1AddButton.setEnabled(true);
                team1SubtractButton.setEnabled(true);
                team2AddButton.setEnabled(true);
                team2SubtractButton.setEnabled(true);
                arrowRight.setEnabled(true);
                fabToolbar.hide();
                pickNextWord();

                if (gameMode.equals("Picturades"))
                {
                    random = new Random();

                    int index = random.nextInt(scenarioOptions.length);
                    scenarioText.setText(scenarioOptions[index]);
                    actItOutScenario = scenarioText.getText().equals("Act it out!");
                }

                if (!noWordSurfing){skipsLeft = skipLimit;}
            }
        };roundTimer.start();
    }

    /**
     * Creates a new player for each click and releases it in its completion callback, so rapid
     * taps can overlap without sharing one player.
     */
    private void playClickSound()
    {
        MediaPlayer clickSound = MediaPlayer.create(getBaseContext(), R.raw.tiny_push_button);
        clickSound.start();
        clickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer player)
            {
                if (player!=null)
                {
                    player.reset();
                    player.release();
                }
            }
        });
    }

    /**
     * Loops the tick sound for the whole round; stopTimer, onFinish and onPause release this
     * player.
     */
    private void startTickSound()
    {
        timerRunning = true;
        tickPlayer = MediaPlayer.create(getBaseContext(), R.raw.mantle_clock_distinctive_tick_tock);
        tickPlayer.setLooping(true);
        tickPlayer.start();
    }

    /**
     * Like the click sound, the buzzer player releases itself when playback completes.
     */
    private void playBuzzerSound()
    {
        MediaPlayer gameOverSound = MediaPlayer.create(getBaseContext(), R.raw.two_quick_buzzer_sounds);
        gameOverSound.start();
        gameOverSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer player)
            {
                if (player!=null)
                {
                    player.reset();
                    player.release();
                }
            }
        });
    }

    /**
     * Opens the raw word file that matches gameCategory and loads it into wordList. Every branch
     * except "picturades" also fixes the scenario text to draw or act. A category that matches no
     * case loads nothing.
     */
    private void loadWordListForCategory()
    {
        switch (gameCategory)
        {
            // No scenario text is set here, because Picturades mode picks it at random in onResume
            // and at the end of each round.
            case "picturades":
                InputStream picturadesRaw = getResources().openRawResource(R.raw.picturades);
                loadWords(picturadesRaw);
                break;

            case "sketchAll":
                InputStream sketchAllRaw = getResources().openRawResource(R.raw.sketch_all);
                loadWords(sketchAllRaw);
                scenarioText.setText(R.string.drawIt);
                break;

            case "sketchObjects":
                InputStream objectsRaw = getResources().openRawResource(R.raw.sketch_objects);
                loadWords(objectsRaw);
                scenarioText.setText(R.string.drawIt);
                break;

            case "sketchPersonPlaceAnimal":
                InputStream personPlaceAnimalsRaw = getResources().openRawResource(R.raw.sketch_person_place_animal);
                loadWords(personPlaceAnimalsRaw);
                scenarioText.setText(R.string.drawIt);
                break;

            case "sketchActions":
                InputStream actionsRaw = getResources().openRawResource(R.raw.sketch_actions);
                loadWords(actionsRaw);
                scenarioText.setText(R.string.drawIt);
                break;

            case "actAll":
                InputStream actAllRaw = getResources().openRawResource(R.raw.act_all);
                loadWords(actAllRaw);
                scenarioText.setText(R.string.actItOut);
                break;

            case "actMovieTitles":
                InputStream actMoviesRaw = getResources().openRawResource(R.raw.act_movie_titles);
                loadWords(actMoviesRaw);
                scenarioText.setText(R.string.actItOut);
                break;

            case "actSongTitles":
                InputStream actSongsRaw = getResources().openRawResource(R.raw.act_song_titles);
                loadWords(actSongsRaw);
                scenarioText.setText(R.string.actItOut);
                break;

            case "actTVShows":
                InputStream actTVShowsRaw = getResources().openRawResource(R.raw.act_tv_show_titles);
                loadWords(actTVShowsRaw);
                scenarioText.setText(R.string.actItOut);
                break;

            case "actCelebrities":
                InputStream actPersonsRaw = getResources().openRawResource(R.raw.act_celebrities);
                loadWords(actPersonsRaw);
                scenarioText.setText(R.string.actItOut);
                break;

            case "actActions":
                InputStream actActionsRaw = getResources().openRawResource(R.raw.act_actions);
                loadWords(actActionsRaw);
                scenarioText.setText(R.string.actItOut);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A first back press with the word toolbar open only closes it; otherwise a confirmation
        // dialog asks before finishing the activity.
        if (fabToolbarOpen)
        {
            fabToolbar.hide();
            fabToolbarOpen = false;
        }

        else
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Quit game?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show(); fabToolbarOpen = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        // Keeps the display awake during play, since rounds can run with no one touching the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        fabToolbar = (FABToolbarLayout) findViewById(R.id.fabtoolbar);
        arrowRight = findViewById(R.id.arrowRight);
        View closeButton = findViewById(R.id.close);
        wordOrPhraseText = (TextView)findViewById(R.id.wordOrPhrase);
        questionMarks = (TextView) findViewById(R.id.questionMarks);
        nextWordText = (TextView)findViewById(R.id.nextWord);
        wordFab = (FloatingActionButton)findViewById(R.id.fabtoolbar_fab);

        wordFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the word chosen before this tap, so reopening the toolbar always shows the
                // same word until a skip or a new round.
                wordOrPhraseText.setText(currentWord);
                fabToolbar.show();
                fabToolbarOpen = true;
                // The skip hint is only offered when word surfing is enabled, since the arrow is
                // GONE otherwise.
                if (arrowRight.getVisibility() == View.VISIBLE)
                {
                    new TutorialTip.Builder(GamePlay.this)
                            .setTarget(arrowRight)
                            .setDismissText("GOT IT")
                            .setDelay(500)
                            .setContentText("Tap here to get a new word or phrase. Word Surfing can be disabled or limited in Settings.")
                            .singleUse("firstFabWordLaunch")
                            .show();
                }
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each skip draws a new word into the open toolbar and uses one skip; at zero the
                // arrow does nothing.
                if (skipsLeft > 0)
                {
                    pickNextWord();
                    wordOrPhraseText.setText(currentWord);
                    skipsLeft--;
                    // The message appears on the skip that uses the last one, for example with a
                    // limit of 3 on the third tap.
                    if (skipsLeft == 0)
                    {
                        Toast.makeText(GamePlay.this, "You're stuck with this word/phrase.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fabToolbar.hide();
                fabToolbarOpen = false;
            }
        });

        //get needed data from the starting intent
        Intent intent = getIntent();
        String team1NameText = intent.getStringExtra("team1Name");
        String team2NameText = intent.getStringExtra("team2Name");

        gameMode = intent.getStringExtra("gameMode");
        gameCategory = intent.getStringExtra("gameCategorySelection");
        secondsText = intent.getStringExtra("seconds");
        // Target score for a win; the default of 0 applies when the extra is missing.
        pointsToWin = intent.getIntExtra("points", 0);
        useSketchpad = intent.getBooleanExtra("useSketchpad", false);

        setTitle(gameMode);

        // The round length arrives as a string of seconds and must parse as a long, for example
        // "45" gives 45000 ms.
        timeLeftMillis = Long.parseLong(secondsText) * 1000L;

        timerText = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeLeftMillis)) + ":" +
                String.format(timerFormat, (TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis)))));
        // Saved so every end of a round can restore the clock without recomputing it.
        initialTimerText = timerText;

        TextView team1NameView = (TextView)findViewById(R.id.team1NameTextView);
        TextView team2NameView = (TextView)findViewById(R.id.team2NameTextView);
        team1NameView.setText(team1NameText);
        team2NameView.setText(team2NameText);

        // Falls back to default team names when the intent supplies none, so the win dialog always
        // has a name to show.
        if (team1NameView.length() == 0)
        {
            team1NameView.setText(R.string.team1);
        }

        if (team2NameView.length() == 0)
        {
            team2NameView.setText(R.string.team2);
        }

        team1Score = (TextView)findViewById(R.id.team1ScoreTextView);
        team2Score = (TextView)findViewById(R.id.team2ScoreTextView);
        pressStartText = (TextView)findViewById(R.id.pressStarttoBeginTextView);
        scenarioText = (TextView)findViewById(R.id.gameScenarioTextView);
        pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulsating_text);
        pressStartText.startAnimation(pulseAnimation);

        //score buttons
        team1AddButton = (FloatingActionButton)findViewById(R.id.team1AddPointButton);
        team1SubtractButton = (FloatingActionButton)findViewById(R.id.team1SubtractPointButton);
        team2AddButton = (FloatingActionButton)findViewById(R.id.team2AddPointButton);
        team2SubtractButton = (FloatingActionButton)findViewById(R.id.team2SubtractPointButton);

        //listeners for score buttons
        team1AddButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String textScore = team1Score.getText().toString();
                // The passed TextView supplies the name for the win dialog; the returned number
                // becomes the shown score.
                textScore = String.valueOf(addPointAndCheckWin(v, textScore,team1NameView));
                team1Score.setText(textScore);
            }
        });

        team1SubtractButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String textScore = team1Score.getText().toString();
                textScore = String.valueOf(subtractPoint(textScore));
                team1Score.setText(textScore);
            }
        });

        team2AddButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String textScore = team2Score.getText().toString();
                textScore = String.valueOf(addPointAndCheckWin(v, textScore,team2NameView));
                team2Score.setText(textScore);
            }
        });

        team2SubtractButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String textScore = team2Score.getText().toString();
                textScore = String.valueOf(subtractPoint(textScore));
                team2Score.setText(textScore);
            }
        });

        // Must run after scenarioText is bound and gameCategory is read, because loading sets the
        // scenario text and dealing the first word needs wordList.
        loadWordListForCategory();
        pickNextWord();
        showTutorial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_game_play, menu);

        // Menu items are only available from here on; startTimer and stopTimer change their titles
        // and visibility, and the items are only reachable once this has run.
        timerMenuItem = menu.findItem(R.id.timer);

        timerMenuItem.setTitle(timerText);

        startMenuItem = menu.findItem(R.id.start);

        // Stop/Reset stays hidden until a round starts, so only Start is offered at first.
        stopResetMenuItem = menu.findItem(R.id.stop_reset); stopResetMenuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.start)
        {
            // In drawing scenarios with the sketchpad option on, the round runs on the sketchpad
            // screen instead of the local timer.
            if (useSketchpad && !actItOutScenario)
            {
                Intent goToSketchPad = new Intent(this, SketchPad.class);
                // Sends the current round length, word and scenario; the next word is drawn only
                // after currentWord has been put into the intent, so this screen moves on to a
                // fresh word for the next round.
                goToSketchPad.putExtra("roundTimeMillis", timeLeftMillis);
                goToSketchPad.putExtra("nextWord", currentWord);
                goToSketchPad.putExtra("gameScenario", scenarioText.getText().toString());
                fabToolbar.hide();
                pickNextWord();
                startActivity(goToSketchPad);
            }

            else
            {
                startTimer();
            }

        }

        else if (id == R.id.stop_reset)
        {
            stopTimer();
        }

        else if (id == R.id.action_settings)
        {
            startActivity(new Intent(this, SettingsActivity.class));
        }

        else
        {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Only a running round is paused; the tick player is released and a new one is created on
        // resume.
        if(timerRunning)
        {
            roundTimer.pause();
            if (timerSoundOn) { releasePlayer(tickPlayer); }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Settings are reread on each resume, so changes made in the settings screen apply as soon
        // as play returns here.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        noWordSurfing = sharedPrefs.getBoolean("noWordSurfing", false);
        timerSoundOn = sharedPrefs.getBoolean("timerSoundSwitch", true);
        String limitOptionInSettings = sharedPrefs.getString("spinnerValue", "No Limit");

        // Picks a fresh scenario each time the screen returns while idle, which includes returning
        // from the sketchpad or settings.
        if (gameMode.equals("Picturades") && !timerRunning)
        {
            random = new Random();

            int index = random.nextInt(scenarioOptions.length);
            scenarioText.setText(scenarioOptions[index]);
            actItOutScenario = scenarioText.getText().equals("Act it out!");
        }

        // Resumes the round that onPause paused and restarts the tick sound if it is enabled.
        if(timerRunning)
        {
            roundTimer.resume();
            if(timerSoundOn){startTickSound();}
        }

        if (noWordSurfing)
        {
            arrowRight.setVisibility(View.GONE);
        }

        else
        {
            arrowRight.setVisibility(View.VISIBLE);
            // "No Limit" is stored as 1000 skips; any other option must be a number string, such
            // as "3".
            if (limitOptionInSettings.equals("No Limit")){skipsLeft = 1000;}
            else {skipsLeft = Integer.valueOf(limitOptionInSettings);}
            // Also refills skipsLeft on every resume, so coming back from another screen restores
            // the full skip count.
            skipLimit = skipsLeft;
        }

        // The answer stays hidden after any resume until the next round ends.
        nextWordText.setVisibility(View.INVISIBLE);
    }

    private void showTutorial()
    {
        // Points out the word button and then the scoring buttons in order; the sequence is
        // registered under the "firstLaunch" key.
        TutorialConfig config = new TutorialConfig();
        config.setOverlayColor(R.color.colorPrimary);

        TutorialSequence sequence = new TutorialSequence(GamePlay.this, "firstLaunch");
        sequence.setConfig(config);
        sequence.addStep(wordFab, "Tap here to view your word or phrase.", "GOT IT");
        sequence.addStep(team1AddButton, "Tap these buttons to adjust the score.", "GOT IT");
        sequence.start();
    }
}
