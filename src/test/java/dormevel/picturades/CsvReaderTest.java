/*
 * Feeds two lines of text to CsvReader and checks that readRows gives one array per line, split at
 * commas. A line without a comma becomes a one-element row.
 */
package dormevel.picturades;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvReaderTest {

    @Test
    public void csvRowsSplitOnCommas() {
        List<String[]> rows = new CsvReader(new ByteArrayInputStream("Big,Fish\nKite\n".getBytes())).readRows();
        assertEquals(2, rows.size());
        assertEquals("Fish", rows.get(0)[1]);
        assertEquals("Kite", rows.get(1)[0]);
    }
}
