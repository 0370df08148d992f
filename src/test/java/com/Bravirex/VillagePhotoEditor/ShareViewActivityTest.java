/*
 * Tests the effects screen that shows AppState.sharedBitmap: its thumbnail row of filters and its
 * save, share and wallpaper buttons. Separately, it runs single pixels through FilterChain and
 * ImageFilterPipeline to check the colour-matrix filters. The open helper seeds a 40x20
 * red-and-blue image and builds the screen, and the shown helper reads back the bitmap in
 * back_img. The filter helper checks that the source pixel is unchanged, so the pipeline's output
 * sits in a separate result bitmap.
 */
package com.Bravirex.VillagePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.BrightnessFilter;
import unnamed.ContrastFilter;
import unnamed.FilterChain;
import unnamed.ImageFilterPipeline;

@RunWith(RobolectricTestRunner.class)
public class ShareViewActivityTest {

    /** The editor's shared image: a red left half and a blue right half. */
    private shareViewActivity open() {
        // The left 20 columns are red and the right 20 blue, so (5, 10) samples red and (30, 10)
        // samples blue.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                image.setPixel(x, y, Color.RED);
            }
        }
        AppState.sharedBitmap = image;
        return Robolectric.buildActivity(shareViewActivity.class).setup().get();
    }

    private static Bitmap shown(shareViewActivity activity) {
        ImageView back = activity.findViewById(R.id.back_img);
        return ((BitmapDrawable) back.getDrawable()).getBitmap();
    }

    private static void assertGrey(int pixel) {
        // A pixel counts as grey when its red, green and blue are equal.
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
    }

    @Test
    public void greyThumbnailTurnsTheImageGreyAndNoneBringsItBack() {
        shareViewActivity activity = open();
        LinearLayout row = activity.findViewById(R.id.linBottom1);
        // The "none" thumbnail plus 26 others.
        assertEquals(27, row.getChildCount());

        // child 0 is "none", child 1 the loader's filter 0, grey
        row.getChildAt(1).performClick();
        int pixel = shown(activity).getPixel(5, 10);
        assertGrey(pixel);
        // A value strictly between 0 and 255 rules out a pure black or white result, so the filter
        // mixed the channels.
        assertTrue(Color.red(pixel) > 0 && Color.red(pixel) < 255);
        assertGrey(shown(activity).getPixel(30, 10));

        row.getChildAt(0).performClick();
        // "None" restores the unfiltered image exactly.
        assertEquals(Color.RED, shown(activity).getPixel(5, 10));
        assertEquals(Color.BLUE, shown(activity).getPixel(30, 10));
    }

    @Test
    public void saveShareAndWallpaperTakeTheFilteredImage() {
        // Saving needs shared storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shareViewActivity activity = open();
        LinearLayout row = activity.findViewById(R.id.linBottom1);
        // The grey filter is applied first, so each output can be told apart from the unfiltered
        // red and blue.
        row.getChildAt(1).performClick();

        activity.findViewById(R.id.save).performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME);
        File[] saved = folder.listFiles();
        // Exactly one file in the folder shows the save wrote a single image.
        assertEquals(1, saved.length);
        assertGreyCapture(BitmapFactory.decodeFile(saved[0].getAbsolutePath()));
        GridView grid = Robolectric.buildActivity(MyImageActivity.class).setup().get()
                .findViewById(R.id.GridList);
        // The album lists the same file, by absolute path.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(saved[0].getAbsolutePath(), grid.getAdapter().getItem(0));

        // the device's camera folder, which the share button writes into
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns true only when it made the folder, so the folder did not exist until this
        // line.
        assertTrue(camera.mkdirs());
        activity.findViewById(R.id.share).performClick();
        File shared = new File(camera, "image.jpg");
        assertGreyCapture(BitmapFactory.decodeFile(shared.getAbsolutePath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared Uri points at image.jpg in the camera folder.
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the screen releases the captured bitmap once it is handed over, so only its arrival is seen
        activity.findViewById(R.id.wallset).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    /** The captured layout: the grey image at its top left on the white tile, no red or blue anywhere. */
    private static void assertGreyCapture(Bitmap image) {
        // Red below 100 at (5, 10) shows the grey image sits at the top left.
        assertTrue(Color.red(image.getPixel(5, 10)) < 100);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int p = image.getPixel(x, y);
                // Red and blue within 40 of each other everywhere rules out the pure red and blue
                // of the source, with room for compression error.
                assertTrue(Math.abs(Color.red(p) - Color.blue(p)) < 40);
            }
        }
    }

    private static int filter(int color, ColorMatrix... filters) {
        // A one-pixel source makes each expected value a single worked number.
        Bitmap source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, color);
        FilterChain chain = new FilterChain();
        for (ColorMatrix f : filters) {
            chain.addFilter(f);
        }
        ImageFilterPipeline pipeline = new ImageFilterPipeline(null);
        pipeline.setSourceBitmap(source);
        pipeline.setFilterChain(chain);
        pipeline.apply();
        // The source pixel must be unchanged after apply.
        assertEquals(color, source.getPixel(0, 0));
        return pipeline.getResult().getPixel(0, 0);
    }

    private static void assertRgb(int r, int g, int b, int actual) {
        // A tolerance of 1 per channel absorbs rounding, for example 22.5 becoming 22 or 23.
        assertEquals(r, Color.red(actual), 1);
        assertEquals(g, Color.green(actual), 1);
        assertEquals(b, Color.blue(actual), 1);
        assertEquals(255, Color.alpha(actual));
    }

    @Test
    public void brightnessAndContrastOnAKnownPixel() {
        int pixel = Color.rgb(100, 150, 200);
        // Brightness 0 and contrast 1 leave the pixel as it was.
        assertRgb(100, 150, 200, filter(pixel, new BrightnessFilter(0), new ContrastFilter(1)));

        // brightness adds value * 255, clamped at 0 and 255
        assertRgb(151, 201, 251, filter(pixel, new BrightnessFilter(0.2f)));
        // Brightness 0.2 adds 51, giving 151, 201 and 251; brightness -0.5 subtracts 127.5, so 100
        // clamps to 0, 150 gives 22.5 and 200 gives 72.5.
        assertRgb(0, 23, 73, filter(pixel, new BrightnessFilter(-0.5f)));

        // contrast scales about 128, clamped
        assertRgb(72, 172, 255, filter(pixel, new ContrastFilter(2)));
        // Contrast 2 gives (100 - 128) * 2 + 128 = 72, and 150 gives 172, while 200 gives 272,
        // clamped to 255; contrast 0.5 gives 114, 139 and 164.
        assertRgb(114, 139, 164, filter(pixel, new ContrastFilter(0.5f)));

        // the chain applies them in the order added
        assertRgb(174, 255, 255, filter(pixel, new BrightnessFilter(0.2f), new ContrastFilter(2)));
        // Brightness then contrast: 151 becomes (151 - 128) * 2 + 128 = 174, and 201 and 251 clamp
        // to 255; contrast then brightness: 72 + 51 = 123, 172 + 51 = 223, and 255 stays 255.
        assertRgb(123, 223, 255, filter(pixel, new ContrastFilter(2), new BrightnessFilter(0.2f)));
    }
}
