/*
 * Counts down a fixed duration on a Handler, calling onTick about once per interval and onFinish
 * once the deadline passes. start turns the duration into an absolute deadline on
 * SystemClock.elapsedRealtime and posts message 1. Each handled message either finishes, waits out
 * the last partial interval, or ticks and posts the next message with a delay corrected for the
 * time onTick took. pause saves the remaining milliseconds and sets a flag that makes the next
 * message end the loop. resume rebuilds the deadline from that remainder and posts a fresh
 * message, and cancel removes pending messages and blocks further posting.
 */
package dormevel.picturades;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

abstract class CountDownTimer {
    /**
     * Absolute deadline in elapsedRealtime milliseconds, written by start and resume and read by
     * every handled message.
     */
    private long stopTime;
    /**
     * Set only by pause and read by resume; before any pause it is 0, so a resume then makes the
     * deadline now and the next message finishes at once.
     */
    private long millisRemaining;
    private final long millisInFuture;
    private final long countDownInterval;
    private boolean cancelled = false;
    private boolean paused = false;


    @SuppressWarnings("WeakerAccess")
    CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    final void cancel() {
        handler.get().removeMessages(1);
        cancelled = true;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);

    public final synchronized CountDownTimer start() {
        // A zero or negative duration calls onFinish synchronously and posts nothing.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTime = SystemClock.elapsedRealtime() + millisInFuture;
            // The first message is sent without delay, so the first onTick comes almost at once
            // with nearly the full duration.
            handler.get().sendMessage(handler.get().obtainMessage(1));
            cancelled = false;
            paused = false;
        }
        return this;
    }

    /**
     * Only sets the flag. A pending message that arrives is ignored, ending the loop; resume removes
     * any still pending before it posts a new one, so only one loop runs.
     */
    long pause() {
        millisRemaining = stopTime - SystemClock.elapsedRealtime();
        paused = true;
        return millisRemaining;
    }

    @SuppressWarnings("UnusedReturnValue")
    long resume() {
        stopTime = millisRemaining + SystemClock.elapsedRealtime();
        paused = false;
        handler.get().removeMessages(1);
        handler.get().sendMessage(handler.get().obtainMessage(1));
        return millisRemaining;
    }

    /**
     * One Handler per calling thread, made lazily by initialValue; the no-argument Handler
     * constructor binds to that thread's Looper, so start, pause, resume and cancel reach the same
     * message queue only from the same thread.
     */
    private final ThreadLocal<Handler> handler = new ThreadLocal<Handler>() {
        protected Handler createHandler() {
            return new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    synchronized (CountDownTimer.this) {
                        if (!CountDownTimer.this.paused) {
                            final long millisLeft = stopTime - SystemClock.elapsedRealtime();

                            // Once the deadline is reached no further message is posted, so
                            // onFinish runs once per start or resume.
                            if (millisLeft <= 0) {
                                onFinish();
                            } else if (millisLeft < countDownInterval) {
                                // no tick, just delay until done
                                sendMessageDelayed(obtainMessage(1), millisLeft);
                            } else {
                                // Example with a 1000 ms interval: onTick taking 300 ms gives
                                // delay 700, and onTick taking 2300 ms gives -1300, which the loop
                                // lifts to 700, skipping the missed ticks.
                                long lastTickStart = SystemClock.elapsedRealtime();
                                onTick(millisLeft);

                                // take into account user's onTick taking time to execute
                                long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                                // special case: user's onTick took more than interval to
                                // complete, skip to next interval
                                while (delay < 0) delay += countDownInterval;

                                // Checked after onTick so that cancel called from inside onTick
                                // stops the loop.
                                if (!cancelled) {
                                    sendMessageDelayed(obtainMessage(1), delay);
                                }
                            }
                        }
                    }
                }
            };
        }

        @Override
        protected Handler initialValue() {
            return createHandler();
        }
    };
}
