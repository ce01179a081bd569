package dormevel.picturades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void startsWithTitleAndButtons() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals("Picturades", ((TextView) dashboard.findViewById(R.id.title)).getText().toString());
        assertNotNull(dashboard.findViewById(R.id.newGameButton));
    }
}
