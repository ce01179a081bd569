/*
 * Reads the whole input stream line by line and splits each line on every comma into a String
 * array, with no quote or escape handling. The stream is closed in the finally block, so each
 * reader can be read only once.
 */
package dormevel.picturades;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class CsvReader {
    private InputStream inputStream;

    CsvReader(InputStream is) {
        inputStream = is;
    }

    List<String []> readRows() {
        List<String[]> resultList = new ArrayList<>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        String csvRow;
        try {
            while ((csvRow = reader.readLine()) != null) {
                // split drops trailing empty fields, so "a,b,," gives two entries, while an empty
                // line gives one empty string.
                String[] row = csvRow.split(",");
                resultList.add(row);
            }
        }
        catch (IOException exception) {
            // On a read error the rows read so far are still returned.
            Log.e("Main", exception.getMessage());
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException exception) {
                Log.e("Main", exception.getMessage());
            }
        }
        return resultList;
    }
}
