/*
 * Home screen activity: it configures the rating and feedback dialogs, styles the title with an
 * asset font, and wires buttons to game setup, settings and a how-to-play dialog. That dialog also
 * opens once by itself on first launch, guarded by a shared preferences flag. Leaving needs two
 * back presses within two seconds.
 */
package dormevel.picturades;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.a.FeedbackListener;
import com.c.a.a.RatingDialog;

public class Dashboard extends AppCompatActivity {

    /**
     * Time in milliseconds of the last back press that showed the warning toast; it starts at
     * zero, so the first press always warns.
     */
    private long lastBackPressTime;

    private void setupFeedbackDialogs() {
        RatingDialog feedbackPrompt = RatingDialog.with(this);
        feedbackPrompt.setInstallDays(5).setLaunchTimes(5).setRemindInterval(5);
        feedbackPrompt.setShowLaterButton(true);
        feedbackPrompt.countLaunch();

        // Feedback text is not sent directly but mailed: a mailto SENDTO intent limits the targets
        // to email apps, and the chooser lets the user pick one.
        feedbackPrompt.setFeedbackListener(new FeedbackListener() {
            @Override
            public void onFeedback(String feedback) {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + "feedback@mail.example"));
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Picturades Comments");
                mailIntent.putExtra(Intent.EXTRA_TEXT, feedback);
                Dashboard.this.startActivity(Intent.createChooser(mailIntent, "Send with which app?"));
                // The thanks toast appears as soon as the chooser opens, not after the mail is
                // actually sent.
                Toast.makeText(Dashboard.this, "Thank you!", Toast.LENGTH_SHORT).show();
            }
        });

        // These chains each start again from RatingDialog.with(this) rather than the
        // feedbackPrompt variable, setting the title, thanks and feedback texts.
        RatingDialog.with(this).setTitle("How's the app?").showIfDue(true);
        RatingDialog.with(this).setThanksTitle("Thank You!").setThanksMessage("Would you like to post your review in the app store? Your review would be greatly appreciated.").setThanksPositiveText("Sure")
                .setThanksNegativeText("No Thanks!").setThanksEnabled(true);
        RatingDialog.with(this).setFeedbackTitle("I'm Really Sorry").setFeedbackMessage("Can you please tell me how your experience could have been better? Your comments will help improve this app.").setFeedbackSubmitText("Submit").setFeedbackCancelText("No Thanks!").setFeedbackEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms warns and stores 10000; a press at 11500 fails 10000 < 9500
        // and closes, while one at 12500 passes 10000 < 10500 and warns again.
        if(lastBackPressTime < System.currentTimeMillis() - 2000) {
            Toast.makeText(this, "Press back again to close the app", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setContentView(R.layout.activity_dashboard);
        setupFeedbackDialogs();

        TextView title = (TextView) findViewById(R.id.title);

        // The font is loaded from the app's assets on every creation; a missing file makes this
        // fail at runtime.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/GochiHand-Regular.ttf");
        title.setTypeface(myFont);

        Button newGameButton = (Button) findViewById(R.id.newGameButton);
        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dashboard is not finished, so it stays in the back stack and back from GameSetup
                // returns here.
                Intent intent = new Intent(Dashboard.this, GameSetup.class);
                startActivity(intent);
            }
        });

        Button settingsButton = (Button) findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        Button howItWorks = (Button) findViewById(R.id.howToPlayButton);
        howItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Dashboard.this);
                LayoutInflater inflater = Dashboard.this.getLayoutInflater();
                // Inflated with no parent because the dialog attaches the view itself through
                // setView.
                View formElementsView = inflater.inflate(R.layout.how_to_play_dialog, null);

                TextView textBox = (TextView) formElementsView.findViewById(R.id.sketchpadInfoLinkText);
                // LinkMovementMethod makes the links in the HTML string tappable; without it the
                // anchors render but do nothing.
                textBox.setMovementMethod(LinkMovementMethod.getInstance());
                textBox.setText(Html.fromHtml(getString(R.string.sketchpadInfo)));

                builder.setView(formElementsView);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The flag is false only on the first launch after install or a data clear; it is written
        // before the dialog shows, so the dialog appears once even if the activity closes straight
        // away.
        if (!pref.getBoolean("previouslyStarted", false)) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("previouslyStarted", true);
            edit.apply();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View formElementsView = inflater.inflate(R.layout.how_to_play_dialog, null);

            TextView textBox = (TextView) formElementsView.findViewById(R.id.sketchpadInfoLinkText);
            textBox.setMovementMethod(LinkMovementMethod.getInstance());
            textBox.setText(Html.fromHtml(getString(R.string.sketchpadInfo)));

            builder.setView(formElementsView);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item opens SettingsActivity like the settings button and returns
            // true to mark the event handled; other items go to the superclass.
            Intent settingAct = new Intent(this, SettingsActivity.class);
            startActivity(settingAct);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
