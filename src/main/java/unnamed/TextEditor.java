/*
 * Builds and shows a text dialog: a single-line field, six colour swatches, two font buttons and a
 * size slider, each of which updates the field as a preview. The dialog edits instance copies of
 * colour, font and size, seeded from static fields each time show runs. Only OK writes them and
 * the text back to the statics and then calls the listener with the target view, so Cancel leaves
 * the last confirmed values for the next show. The listener must be set before OK is pressed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.Bravirex.VillagePhotoEditor.EditImageActivity;

/**
 * The text dialog: a text field, a row of colours, the choice of font and a size slider. The field
 * shows the chosen colour, font and size as a preview. OK keeps the values, readable with the
 * static getters, and hands the text to the listener together with the target view.
 */
public class TextEditor {
    /**
     * The swatch colours, paired by index with COLOR_NAMES, which become each swatch's content
     * description.
     */
    private static final int[] COLORS = {
            Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private static final String[] COLOR_NAMES = {"Black", "White", "Red", "Green", "Blue", "Yellow"};
    private static final int MIN_SIZE = 10;
    private static final int MAX_SIZE = 80;

    /**
     * Static, so the confirmed values are shared by every TextEditor and outlive each dialog.
     */
    private static String text = "";
    private static int color = Color.BLACK;
    private static Typeface font = Typeface.DEFAULT;
    private static float size = 30;

    private final Activity activity;
    private View targetView;
    private OnTextChangedListener listener;
    /**
     * The working choices of the open dialog, written to the statics only when OK is pressed.
     */
    private int chosenColor;
    private Typeface chosenFont;
    private float chosenSize;

    public TextEditor(Activity activity) {
        this.activity = activity;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the dialog with the last values chosen.
     */
    public void show() {
        // Starting from the confirmed values and editing copies is what lets Cancel discard the
        // changes.
        chosenColor = color;
        chosenFont = font;
        chosenSize = size;
        // 16 dp in pixels, the base unit for the dialog padding and the swatch sizes.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        final EditText editText = new EditText(activity);
        editText.setSingleLine();
        editText.setText(text);
        // Selecting the previous text lets the first keystroke replace it.
        editText.selectAll();
        editText.setTextColor(chosenColor);
        editText.setTypeface(chosenFont);
        // EditText.setTextSize takes sp, the same unit as size, so the preview matches the size
        // later applied to the overlay.
        editText.setTextSize(chosenSize);

        LinearLayout colorRow = new LinearLayout(activity);
        for (int i = 0; i < COLORS.length; i++) {
            final int swatchColor = COLORS[i];
            View swatch = new View(activity);
            swatch.setBackgroundColor(swatchColor);
            swatch.setContentDescription(COLOR_NAMES[i]);
            swatch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    chosenColor = swatchColor;
                    editText.setTextColor(swatchColor);
                }
            });
            // Zero width with weight 1 shares the row equally among the six swatches; each is 2 x
            // 16 = 32 dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 2 * padding, 1);
            params.setMargins(padding / 4, padding / 2, padding / 4, padding / 2);
            colorRow.addView(swatch, params);
        }

        RadioGroup fontGroup = new RadioGroup(activity);
        fontGroup.setOrientation(RadioGroup.HORIZONTAL);
        addFontButton(fontGroup, "Default", Typeface.DEFAULT, editText);
        addFontButton(fontGroup, "Advent Pro", EditImageActivity.adventFont, editText);

        SeekBar sizeBar = new SeekBar(activity);
        // The slider runs 0..70 and maps to sizes 10..80: progress p means size 10 + p, so the
        // starting size 30 puts the thumb at 20.
        sizeBar.setMax(MAX_SIZE - MIN_SIZE);
        sizeBar.setProgress((int) chosenSize - MIN_SIZE);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                chosenSize = MIN_SIZE + progress;
                editText.setTextSize(chosenSize);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(editText);
        layout.addView(colorRow);
        layout.addView(fontGroup);
        layout.addView(sizeBar);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The statics are written before the listener runs, so the listener can
                        // already read the new values through the getters.
                        text = editText.getText().toString();
                        color = chosenColor;
                        font = chosenFont;
                        size = chosenSize;
                        listener.onTextChanged(targetView, text);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void addFontButton(RadioGroup group, String name, final Typeface typeface,
                               final EditText editText) {
        RadioButton button = new RadioButton(activity);
        button.setText(name);
        button.setTypeface(typeface);
        // Identity comparison: a button starts checked only when its typeface object is the
        // current choice.
        button.setChecked(typeface == chosenFont);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                chosenFont = typeface;
                editText.setTypeface(typeface);
            }
        });
        group.addView(button);
    }

    /**
     * Before any OK these return the defaults: empty text, black, the default typeface and size
     * 30.
     */
    public static String getText() {
        return text;
    }

    public static int getColor() {
        return color;
    }

    public static Typeface getFont() {
        return font;
    }

    /**
     * The text size in scaled pixels (sp).
     */
    public static float getSize() {
        return size;
    }

    public interface OnTextChangedListener {
        void onTextChanged(View view, String text);
    }
}
