/*
 * Drives the editing screen under Robolectric on a plain 60x40 magenta photo set in
 * AppState.currentBitmap, sending touches to the rlsave layout that holds the overlays. The tests
 * add a sticker from the grid dialog, check the saved JPEG, move photo and sticker by drags and
 * delete the sticker; put red text on an overlay and reopen the editor from its edit control; and
 * turn the photo with two fingers. Main-looper work is run after each step that posts it, so
 * dialogs and views are ready before the next check.
 */
package com.Bravirex.VillagePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.InEditStickerView;
import unnamed.InEditView;
import unnamed.TextEditor;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    private EditImageActivity activity;
    private ViewGroup canvas;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        AppState.currentBitmap = photo;
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        canvas = activity.findViewById(R.id.rlsave);
        idle();
    }

    @Test
    public void gridStickerIsAddedSavedMovedAndDeleted() throws Exception {
        activity.findViewById(R.id.sticker1).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        idle();
        RecyclerView cells = grid.findViewById(R.id.recycler_view);
        cells.getChildAt(2).performClick();
        idle();
        // Tapping a cell must close the grid and add the sticker as the layout's last child.
        assertFalse(grid.isShowing());
        InEditStickerView sticker = (InEditStickerView) canvas.getChildAt(canvas.getChildCount() - 1);

        // The tapped cell's picture, centred over the photo, and saved without its controls.
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.anm3);
        // The picture is taken to be centred in the sticker view, so its offset is half the spare
        // room: a 200x100 view and a 60x40 picture give left 70, top 30.
        int left = (sticker.getWidth() - picture.getWidth()) / 2;
        int top = (sticker.getHeight() - picture.getHeight()) / 2;
        activity.findViewById(R.id.save).performClick();
        // Exactly one file is expected, so the pictures folder under FOLDER_NAME must start each
        // run empty.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        assertTrue(near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2),
                jpeg.getPixel(left + picture.getWidth() / 2, top + picture.getHeight() / 2)));
        // (left, top) is the picture's corner, where the delete control is tapped later; the file
        // must not show red there.
        assertFalse(near(Color.RED, jpeg.getPixel(left, top)));

        // A drag beside the sticker reaches the photo under it and moves the photo alone.
        float[] before = photoMatrix();
        // This point lies outside the sticker, so the photo's translation must grow by exactly the
        // drag, 30 and 20.
        drag(20, 280, 50, 300);
        float[] after = photoMatrix();
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 20, after[Matrix.MTRANS_Y], 0.01);

        // A drag on the sticker selects and moves it; its delete control, moved with it, removes it.
        float centreX = left + picture.getWidth() / 2f;
        float centreY = top + picture.getHeight() / 2f;
        drag(centreX, centreY, centreX + 40, centreY + 30);
        // An unchanged photo translation shows the drag went to the sticker alone.
        assertEquals(after[Matrix.MTRANS_X], photoMatrix()[Matrix.MTRANS_X], 0.01);
        // A tap with no movement at the old corner plus the sticker's move of (40, 30), where the
        // delete control now is; the sticker must then be gone from the layout and from
        // addedViews.
        drag(left + 40, top + 30, left + 40, top + 30);
        assertEquals(-1, canvas.indexOfChild(sticker));
        assertTrue(EditImageActivity.addedViews.isEmpty());
    }

    @Test
    public void textEditorPutsTextOnOverlayAndItsEditControlReopensIt() {
        activity.findViewById(R.id.font).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is built in code, so the field is found by type and the swatch by its content
        // description.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Hello");
        click(dialog, "Red");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        InEditView text = (InEditView) canvas.getChildAt(canvas.getChildCount() - 1);
        Bitmap drawn = render(text);
        // A reference overlay set up the same way must render identical pixels; the red-pixel
        // check shows the text really was drawn red.
        assertTrue(drawn.sameAs(render(reference("Hello", Color.RED, TextEditor.getFont()))));
        assertTrue(indexOf(drawn, Color.RED) >= 0);

        // The green edit control opens the editor again on this overlay; empty text is "Welcome".
        int edit = indexOf(drawn, Color.GREEN);
        // The first green pixel in row order lies on the edit control; index i splits into x = i %
        // width and y = i / width, so i = 1005 in a 500-wide bitmap is (5, 2).
        drag(edit % drawn.getWidth(), edit / drawn.getWidth(), edit % drawn.getWidth(),
                edit / drawn.getWidth());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Red is not chosen again, yet the reference is red: the last confirmed colour carries
        // into the reopened dialog.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("");
        click(dialog, "Advent Pro");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(render(text).sameAs(
                render(reference("Welcome", Color.RED, EditImageActivity.adventFont))));
    }

    @Test
    public void twoFingersTurnThePhotoAndLiftingOneDoesNotMoveIt() {
        touch(MotionEvent.ACTION_DOWN, 100, 150);
        // The pointer index shifted into the action bits makes this pointer 1 going down while
        // pointer 0 stays at (100, 150).
        touch2(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                200, 150);
        // The second finger goes a quarter turn clockwise round the first, at the same distance.
        touch2(MotionEvent.ACTION_MOVE, 100, 250);
        // A 90-degree turn gives cos 0 in MSCALE_X and sin 1 in MSKEW_Y.
        float[] turned = photoMatrix();
        assertEquals(0, turned[Matrix.MSCALE_X], 0.01);
        assertEquals(1, turned[Matrix.MSKEW_Y], 0.01);
        // Once pointer 1 lifts, the remaining finger moves to where it already is, so the
        // translation must not jump from the two-finger midpoint (100, 200) to (100, 150).
        touch2(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 250);
        touch(MotionEvent.ACTION_MOVE, 100, 150);
        float[] lifted = photoMatrix();
        assertEquals(turned[Matrix.MTRANS_X], lifted[Matrix.MTRANS_X], 0.01);
        assertEquals(turned[Matrix.MTRANS_Y], lifted[Matrix.MTRANS_Y], 0.01);
    }

    private InEditView reference(String words, int color, Typeface font) {
        // An overlay outside the layout, sized to it and given the text, colour, font and
        // confirmed size, in edit mode so its controls are drawn like the live one's.
        InEditView view = new InEditView(activity, Color.BLACK, 0L);
        view.setImageResource(R.drawable.tr);
        view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        view.setText(words);
        view.setTextcolor(color);
        view.setTextFont(font);
        view.setTextSize(TextEditor.getSize());
        view.setInEdit(true);
        return view;
    }

    private float[] photoMatrix() {
        // The back_img matrix carries the photo's translation, scale and turn, read by Matrix
        // index constants.
        float[] values = new float[9];
        ((ImageView) activity.findViewById(R.id.back_img)).getImageMatrix()
                .getValues(values);
        return values;
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A two-finger event: the first finger stays at (100, 150), the second is at (x, y).
     */
    private void touch2(int action, float x, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        coords[0].x = 100;
        coords[0].y = 150;
        coords[1].x = x;
        coords[1].y = y;
        // Two pointers with precision 1 on both axes; the other fields are 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
                0, 0);
        canvas.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void click(Dialog dialog, String label) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Depth-first in child order, returning the first match, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int indexOf(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Exact match including alpha, so blended edge pixels of the colour are not found.
            if (pixels[i] == color) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the colours differ by less than JPEG's loss in every channel.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as dialog dismissals and layout
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
