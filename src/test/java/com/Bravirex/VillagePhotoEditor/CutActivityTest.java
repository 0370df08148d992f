/*
 * Runs the crop screen under Robolectric on a 200x100 photo of eight coloured squares, drags the
 * crop frame with simulated touches and presses Crop. Each test checks that ImageFirstActivity is
 * started next and that AppState.croppedImage holds the expected size and colours: a landscape
 * area comes out 500 wide, a portrait one 500 tall, and no drag yields the whole photo.
 */
package com.Bravirex.VillagePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {
    // The photo is 200x100: two rows of four 50x50 squares, each square its own colour.
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW,
            Color.CYAN, Color.MAGENTA, Color.BLACK, Color.WHITE};
    private CutActivity crop;
    private CropImageView cropView;

    @Before
    public void openPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        for (int i = 0; i < COLOURS.length; i++) {
            paint.setColor(COLOURS[i]);
            // Square i sits in column i % 4 and row i / 4; for example i = 5, magenta, fills x
            // 50..100 and y 50..100.
            canvas.drawRect(i % 4 * 50, i / 4 * 50, i % 4 * 50 + 50, i / 4 * 50 + 50, paint);
        }
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared so that a bitmap left by an earlier test cannot satisfy the checks.
        AppState.croppedImage = null;
        Intent intent = new Intent(context, CutActivity.class).putExtra("crop", Uri.fromFile(file).toString());
        crop = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        cropView = crop.findViewById(R.id.CropImageView);
        assertTrue(cropView.getWidth() > 0 && cropView.getHeight() > 0);
    }

    /** Drags a finger over the shown photo between two of its points, given in photo pixels. */
    private void drag(float fromX, float fromY, float toX, float toY) {
        // The drag takes the photo as shown fitted and centred: photo points scale by the smaller
        // ratio, then shift by the centring offset. A 400x400 view gives scale 2, left 0 and top
        // 100.
        float scale = Math.min(cropView.getWidth() / 200f, cropView.getHeight() / 100f);
        float left = (cropView.getWidth() - 200 * scale) / 2;
        float top = (cropView.getHeight() - 100 * scale) / 2;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at the start, one move at the midpoint, then up at the end, with event times 0, 1
        // and 2.
        float[][] points = {{fromX, fromY}, {(fromX + toX) / 2, (fromY + toY) / 2}, {toX, toY}};
        for (int i = 0; i < 3; i++) {
            cropView.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i],
                    left + points[i][0] * scale, top + points[i][1] * scale, 0));
        }
    }

    private Bitmap cropAndHandOn() {
        ArrayList<View> buttons = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // Robolectric records the started intent instead of launching the screen, so its target
        // can be checked here.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(ImageFirstActivity.class.getName(), next.getComponent().getClassName());
        return AppState.croppedImage;
    }

    @Test
    public void cropHandsOnTheDraggedPartScaledToWidth500() {
        // The dragged part: x 40..140, y 20..70 (100x50), so 500x250.
        drag(40, 20, 140, 70);
        Bitmap cropped = cropAndHandOn();
        assertEquals(500, cropped.getWidth());
        assertEquals(250, cropped.getHeight());
        // Each photo pixel is now 5x5: columns 40..50, 50..100 and 100..140, rows 20..50 and 50..70.
        assertEquals(Color.RED, cropped.getPixel(25, 75));
        assertEquals(Color.GREEN, cropped.getPixel(175, 75));
        assertEquals(Color.BLUE, cropped.getPixel(400, 75));
        assertEquals(Color.CYAN, cropped.getPixel(25, 200));
        assertEquals(Color.BLACK, cropped.getPixel(400, 200));
    }

    @Test
    public void aPortraitCropIsScaledToHeight500() {
        // The dragged part: x 40..90, y 0..100 (50x100), so 250x500.
        drag(40, 0, 90, 100);
        Bitmap cropped = cropAndHandOn();
        assertEquals(250, cropped.getWidth());
        assertEquals(500, cropped.getHeight());
    }

    @Test
    public void withoutADragTheWholePhotoIsHandedOn() {
        // With no drag the frame covers the whole photo, which scales by 2.5 to 500x250.
        Bitmap cropped = cropAndHandOn();
        assertEquals(500, cropped.getWidth());
        assertEquals(250, cropped.getHeight());
        for (int i = 0; i < COLOURS.length; i++) {
            // Each 50-pixel square becomes 125 pixels, so this samples the middle of square i; i =
            // 6 samples (312, 187), which must be black.
            assertEquals(COLOURS[i], cropped.getPixel(i % 4 * 125 + 62, i / 4 * 125 + 62));
        }
    }
}
