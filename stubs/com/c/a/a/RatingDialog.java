// Stand-in for the rating prompt library, which no registry serves: after enough days and
// launches it asks for stars, then leads high ratings to the store page and low ones to a
// feedback field. Its counts and answers are kept in the app's SharedPreferences.
package com.c.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.jalnevex.prompt.RatingPrompt;

public class RatingDialog {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static RatingDialog instance;

    private final RatingPrompt prompt = new RatingPrompt();
    private Context context;
    private FeedbackListener listener;
    private int days;
    private int launches;
    private int remindDays;
    private boolean remindLater;
    private String title = prompt.getPromptText();
    private String thanksTitle, thanksMessage, thanksPositive, thanksNegative;
    private boolean thanksOn;
    private String feedbackTitle, feedbackMessage, feedbackSubmit, feedbackCancel;
    private boolean feedbackOn;

    /** The one prompt, now shown over the given context. */
    public static RatingDialog with(Context context) {
        if (instance == null) {
            instance = new RatingDialog();
        }
        instance.context = context;
        return instance;
    }

    private SharedPreferences state() {
        return context.getSharedPreferences("rating_prompt", Context.MODE_PRIVATE);
    }

    /** Days since the first launch before it asks. */
    public RatingDialog setInstallDays(int days) {
        this.days = days;
        return this;
    }

    /** Launches before it asks. */
    public RatingDialog setLaunchTimes(int launches) {
        this.launches = launches;
        return this;
    }

    /** Days to wait after "remind me later". */
    public RatingDialog setRemindInterval(int remindDays) {
        this.remindDays = remindDays;
        return this;
    }

    public RatingDialog setShowLaterButton(boolean remindLater) {
        this.remindLater = remindLater;
        return this;
    }

    /** Counts this launch. */
    public void countLaunch() {
        SharedPreferences state = state();
        SharedPreferences.Editor edit = state.edit().putInt("launches", state.getInt("launches", 0) + 1);
        if (state.getLong("firstLaunch", 0) == 0) {
            edit.putLong("firstLaunch", System.currentTimeMillis());
        }
        edit.apply();
    }

    public void setFeedbackListener(FeedbackListener listener) {
        this.listener = listener;
    }

    public RatingDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /** With true, shows the rating dialog now if it is due. */
    public void showIfDue(boolean show) {
        SharedPreferences state = state();
        long now = System.currentTimeMillis();
        if (!show || !prompt.isEnabled() || state.getBoolean("answered", false)
                || state.getBoolean("refused", false)
                || state.getInt("launches", 0) < launches
                || now - state.getLong("firstLaunch", now) < days * DAY
                || now - state.getLong("remindedAt", 0) < remindDays * DAY) {
            return;
        }
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        LinearLayout frame = new LinearLayout(context);
        frame.setGravity(Gravity.CENTER);
        frame.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(frame)
                .setNegativeButton(RatingPrompt.neverShowAgainText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        state().edit().putBoolean("refused", true).apply();
                    }
                });
        if (remindLater) {
            builder.setNeutralButton(RatingPrompt.remindLaterText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    state().edit().putLong("remindedAt", System.currentTimeMillis()).apply();
                }
            });
        }
        final AlertDialog dialog = builder.show();
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                dialog.dismiss();
                state().edit().putBoolean("answered", true).apply();
                if (rating >= 4) {
                    thank();
                } else {
                    askFeedback();
                }
            }
        });
    }

    public RatingDialog setThanksTitle(String title) {
        thanksTitle = title;
        return this;
    }

    public RatingDialog setThanksMessage(String message) {
        thanksMessage = message;
        return this;
    }

    public RatingDialog setThanksPositiveText(String positive) {
        thanksPositive = positive;
        return this;
    }

    public RatingDialog setThanksNegativeText(String negative) {
        thanksNegative = negative;
        return this;
    }

    public void setThanksEnabled(boolean on) {
        thanksOn = on;
    }

    public RatingDialog setFeedbackTitle(String title) {
        feedbackTitle = title;
        return this;
    }

    public RatingDialog setFeedbackMessage(String message) {
        feedbackMessage = message;
        return this;
    }

    public RatingDialog setFeedbackSubmitText(String submit) {
        feedbackSubmit = submit;
        return this;
    }

    public RatingDialog setFeedbackCancelText(String cancel) {
        feedbackCancel = cancel;
        return this;
    }

    public void setFeedbackEnabled(boolean on) {
        feedbackOn = on;
    }

    private void thank() {
        if (!thanksOn) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(thanksTitle).setMessage(thanksMessage)
                .setPositiveButton(thanksPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(thanksNegative, null)
                .show();
    }

    private void askFeedback() {
        if (!feedbackOn) {
            return;
        }
        final EditText field = new EditText(context);
        new AlertDialog.Builder(context).setTitle(feedbackTitle).setMessage(feedbackMessage).setView(field)
                .setPositiveButton(feedbackSubmit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFeedback(field.getText().toString());
                        }
                    }
                })
                .setNegativeButton(feedbackCancel, null)
                .show();
    }
}
