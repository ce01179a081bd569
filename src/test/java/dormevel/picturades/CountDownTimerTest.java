/*
 * Runs the app's CountDownTimer on Robolectric's main looper. It checks that a zero-length timer
 * finishes inside start, and that cancel stops both further ticks and the finish. The counters are
 * instance fields, and JUnit makes a new instance for each test method, so each method starts from
 * zero.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    private int ticks;
    private int finishes;

    private CountDownTimer timer(long millis) {
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onFinish() {
                finishes++;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                ticks++;
            }
        };
    }

    @Test
    public void noTimeLeftFinishesAtOnceAndCancelStopsTheTicks() {
        timer(0).start();
        assertEquals(1, finishes);

        CountDownTimer timer = timer(10000).start();
        Screens.idle(Duration.ofMillis(2500));
        // Three ticks within 2.5 s at a 1000 ms interval means one tick fires at start and then
        // one at 1 s and one at 2 s.
        assertEquals(3, ticks);
        timer.cancel();
        Screens.idle(Duration.ofSeconds(20));
        assertEquals(3, ticks);
        // Finishes is still 1, from the zero-length timer, so the cancelled 10 s timer never
        // finished even 20 s later.
        assertEquals(1, finishes);
    }
}
