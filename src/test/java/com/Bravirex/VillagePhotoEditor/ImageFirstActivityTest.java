/*
 * Tests the eraser screen by sending touches to its ImageEditorView and reading pixels from the
 * editor's result bitmap. Setup places a 320x200 crop in AppState.croppedImage, builds the screen
 * and finds the editor, the tabs and the undo and redo buttons. It also works out the margins that
 * map picture points to view points. As the tests use them, tabs 0 to 3 pick the magic, erase,
 * repair and zoom modes, and history is checked through whether undo and redo are enabled.
 */
package com.Bravirex.VillagePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;
import unnamed.ImageEditorView;

@RunWith(RobolectricTestRunner.class)
public class ImageFirstActivityTest {
    // The crop is 320x200, as wide as the screen, so the editor shows it unscaled: the left half
    // red, the right half blue.
    private ImageFirstActivity activity;
    private ImageEditorView editor;
    private TabLayout tabs;
    private View undo, redo;
    private float left, top;

    @Before
    public void open() {
        Bitmap crop = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(crop).drawRect(160, 0, 320, 200, blue);
        AppState.croppedImage = crop;
        activity = Robolectric.buildActivity(ImageFirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout main = activity.findViewById(R.id.mainLayout);
        editor = (ImageEditorView) main.getChildAt(0);
        tabs = activity.findViewById(R.id.simpleTabLayout);
        undo = activity.findViewById(R.id.undo);
        redo = activity.findViewById(R.id.redo);
        // The result is still 320 wide, the size the pixel coordinates below assume.
        assertEquals(320, editor.getResultBitmap().getWidth());
        // The margins centre the picture in the editor: an editor 320x400 in size would give left
        // 0 and top 100.
        left = (editor.getWidth() - 320) / 2f;
        top = (editor.getHeight() - 200) / 2f;
    }

    /** Sends a touch to the editor at the given point of the picture, plus the editor's margin. */
    private void touch(int action, float x, float y) {
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + x, top + y, 0));
    }

    private void stroke(float fromX, float toX, float y) {
        // A stroke is a down, one move and an up, so the brush sweeps the straight line between
        // the two x values at height y.
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    private int pixel(int x, int y) {
        // Reads the result bitmap, which is in picture coordinates, not view coordinates.
        return editor.getResultBitmap().getPixel(x, y);
    }

    @Test
    public void eraseAboveTheFingerRepairAndUndoRedoReset() {
        assertFalse(undo.isEnabled());
        SeekBar offset = activity.findViewById(R.id.seek_Offset);
        // Offset 80 puts the brush centre 80 pixels above the finger.
        offset.setProgress(80);

        // Brush radius 25 (size 50), centre 80 above the finger: the finger runs along y = 180.
        stroke(100, 140, 180);
        // The centre runs along y = 100 from x 100 to 140, so it clears x 75 to 165 and y 75 to
        // 125; point (100, 88) is 12 from the centre at (100, 100).
        assertEquals(0, Color.alpha(pixel(120, 100)));
        assertEquals(0, Color.alpha(pixel(100, 88)));
        // The finger's own line at y = 180, x = 60 on the left and y = 40 at the top lie outside
        // the brush and keep their colour.
        assertEquals(Color.RED, pixel(120, 180));
        assertEquals(Color.RED, pixel(60, 100));
        assertEquals(Color.RED, pixel(120, 40));
        assertEquals(Color.BLUE, pixel(200, 100));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // Tab 2 repairs: the same stroke restores the original red under the brush.
        tabs.getTabAt(2).select();
        stroke(100, 140, 180);
        assertEquals(Color.RED, pixel(120, 100));
        assertEquals(Color.RED, pixel(100, 88));

        // Undo returns to the erased state and leaves both an undo step, the erase, and a redo
        // step.
        undo.performClick();
        assertEquals(0, Color.alpha(pixel(120, 100)));
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(Color.RED, pixel(120, 100));
        assertFalse(redo.isEnabled());

        // A new stroke after an undo drops the redo step.
        undo.performClick();
        tabs.getTabAt(1).select();
        stroke(200, 200, 180);
        assertFalse(redo.isEnabled());
        // Tab 1 erases; the brush at x = 200 clears the blue pixel at (200, 100).
        assertEquals(0, Color.alpha(pixel(200, 100)));

        // Reset brings back the original crop and clears both histories.
        activity.findViewById(R.id.reset).performClick();
        assertEquals(Color.RED, pixel(120, 100));
        assertEquals(Color.BLUE, pixel(200, 100));
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void zoomDragMovesThePictureUnderTheBrush() {
        // Tab 3 drags the picture instead of painting, and the drag leaves undo disabled, so it is
        // not an editing step.
        tabs.getTabAt(3).select();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 150, 110);
        touch(MotionEvent.ACTION_UP, 150, 110);
        assertFalse(undo.isEnabled());
        assertEquals(Color.RED, pixel(100, 80));

        // The picture moved 50 right and 10 down; the brush is 20 above the finger.
        tabs.getTabAt(1).select();
        stroke(150, 150, 110);
        // Traced: the finger at view point (150, 110) puts the brush at (150, 90), which after the
        // shift is picture point (100, 80); picture point (150, 110) itself stays red.
        assertEquals(0, Color.alpha(pixel(100, 80)));
        assertEquals(Color.RED, pixel(150, 110));
    }

    @Test
    public void magicClearsTheTappedColourAsOneStepAndDoneHandsItOn() {
        tabs.getTabAt(0).select();
        assertEquals(ImageEditorView.MODE_MAGIC, editor.getMode());
        SeekBar range = activity.findViewById(R.id.sb_AutoErasePortion);
        // The tap picks the colour at picture point (60, 120), in the red half.
        touch(MotionEvent.ACTION_DOWN, 60, 120);
        touch(MotionEvent.ACTION_UP, 60, 120);

        // At 50 the range clears every red pixel, corners included, and stops at x = 160 where
        // blue begins.
        range.setProgress(50);
        assertEquals(0, Color.alpha(pixel(10, 10)));
        assertEquals(0, Color.alpha(pixel(159, 199)));
        assertEquals(Color.BLUE, pixel(160, 0));
        range.setProgress(30);
        // Lowering the range to 0 brings the red back, so each setting works from the image as it
        // was before the pass, not from the last result.
        range.setProgress(0);
        assertEquals(Color.RED, pixel(10, 10));
        assertEquals(Color.BLUE, pixel(300, 190));

        // The pass is a single undo step, however often the slider moved.
        range.setProgress(50);
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertEquals(Color.RED, pixel(10, 10));
        // After one undo nothing remains to undo.
        assertFalse(undo.isEnabled());
        redo.performClick();
        assertEquals(0, Color.alpha(pixel(10, 10)));

        // Done stores the result in AppState.currentBitmap, starts the editor screen and finishes
        // this one.
        activity.findViewById(R.id.Done).performClick();
        assertEquals(EditImageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Color.alpha(AppState.currentBitmap.getPixel(10, 10)));
        assertEquals(Color.BLUE, AppState.currentBitmap.getPixel(300, 190));
        assertTrue(activity.isFinishing());
    }
}
