/*
 * Builds the new-game form and turns the choices into the extras a game screen is started with.
 * The form holds team names, mode, category, round length, points to win and a sketch-pad choice.
 * The mode spinner drives the category spinner: each mode position indexes the parallel
 * categoryLabels and categoryKeys arrays, so the category spinner shows labels while the extra
 * carries the matching key. The click handler reads every widget only when Start is pressed,
 * through final locals captured in onCreate. It also checks the orientation at that moment to
 * choose GamePlayLandscape or GamePlay.
 */
package dormevel.picturades;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Collects the extras that GamePlay and GamePlayLandscape read, then opens the one that fits the
 * screen's orientation.
 */
public class GameSetup extends AppCompatActivity {

    // Labels and keys of each mode's categories, in the order of the gameModes array.
    private int[] categoryLabels = {R.array.picturadesCategories, R.array.sketchCategories, R.array.actCategories};
    /**
     * Each keys array must have as many entries, in the same order, as its labels array, because
     * the click handler indexes keys by the category spinner's position. For example, mode 1 with
     * category 1 sends the second entry of sketchCategoryKeys, which the setup test expects to be
     * sketchObjects.
     */
    private int[] categoryKeys = {R.array.picturadesCategoryKeys, R.array.sketchCategoryKeys, R.array.actCategoryKeys};

    /**
     * Makes a new adapter from the string-array resource on every call and sets it on the spinner,
     * replacing any adapter it had. onCreate uses it for all four spinners, and the mode listener
     * calls it again on the category spinner whenever the mode changes.
     */
    private Spinner fillSpinner(int spinnerId, int arrayId) {
        Spinner spinner = (Spinner) findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_setup);

        final EditText team1Name = (EditText) findViewById(R.id.team1NameEditText);
        final EditText team2Name = (EditText) findViewById(R.id.team2NameEditText);
        final Spinner modeSpinner = fillSpinner(R.id.gameModeSpinner, R.array.gameModes);
        // The category spinner starts with the first mode's labels, matching the mode spinner's
        // initial first item.
        final Spinner categorySpinner = fillSpinner(R.id.categorySpinner, categoryLabels[0]);
        final Spinner secondsSpinner = fillSpinner(R.id.secondsSpinner, R.array.roundSeconds);
        final Spinner pointsSpinner = fillSpinner(R.id.pointsSpinner, R.array.pointsToWin);
        final CheckBox sketchpadBox = (CheckBox) findViewById(R.id.sketchpadCheckBox);

        // Each mode offers only its own categories.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The mode position indexes both three-element arrays, so gameModes may hold at
                // most three entries; a fourth would throw ArrayIndexOutOfBoundsException here.
                fillSpinner(R.id.categorySpinner, categoryLabels[position]);
                // Acting rounds have nothing to draw, so the sketch pad is offered only with drawing.
                sketchpadBox.setEnabled(categoryKeys[position] != R.array.actCategoryKeys);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button startButton = (Button) findViewById(R.id.startGameButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int mode = modeSpinner.getSelectedItemPosition();
                String[] keys = getResources().getStringArray(categoryKeys[mode]);
                // Orientation is read at click time, not in onCreate, so rotating the form before
                // pressing Start changes which game screen opens.
                boolean landscape = getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                Intent intent = new Intent(GameSetup.this, landscape ? GamePlayLandscape.class : GamePlay.class);
                // Names are trimmed, and an empty field is still sent as an empty string;
                // GamePlayTest shows the game then labels an empty second name as Team 2.
                intent.putExtra("team1Name", team1Name.getText().toString().trim());
                intent.putExtra("team2Name", team2Name.getText().toString().trim());
                intent.putExtra("gameMode", modeSpinner.getSelectedItem().toString());
                // The category spinner's position is mapped to the key array of the mode chosen
                // above, so the extra is a key rather than the visible label.
                intent.putExtra("gameCategorySelection", keys[categorySpinner.getSelectedItemPosition()]);
                intent.putExtra("seconds", secondsSpinner.getSelectedItem().toString());
                // Seconds go as the spinner's text, while points are parsed to an int. Every
                // pointsToWin entry must therefore be plain digits, or Integer.parseInt throws
                // NumberFormatException.
                intent.putExtra("points", Integer.parseInt(pointsSpinner.getSelectedItem().toString()));
                // A box left checked while acting mode disabled it still sends false, because both
                // conditions must hold.
                intent.putExtra("useSketchpad", sketchpadBox.isEnabled() && sketchpadBox.isChecked());
                startActivity(intent);
            }
        });
    }
}
