package unnamed;

import android.content.Context;
import android.graphics.ColorMatrix;

/**
 * The 26 colour effects of the effects screen. Each row of the table is saturation (0 grey,
 * 1 as it is), contrast and brightness as in ContrastFilter and BrightnessFilter, and the red,
 * green and blue gains; they apply in that order: saturation, contrast, gains, brightness.
 */
public class FilterPreviewLoader {

    private static final float[][] EFFECTS = {
            // saturation, contrast, red, green, blue, brightness
            {0f, 1f, 1f, 1f, 1f, 0f},               // 0 grey
            {0f, 1f, 1.08f, 0.88f, 0.66f, 0f},      // 1 sepia
            {1f, 1f, -1f, -1f, -1f, 1f},            // 2 invert
            {1f, 1f, 1.15f, 1f, 0.85f, 0f},         // 3 warm
            {1f, 1f, 0.85f, 1f, 1.15f, 0f},         // 4 cool
            {0.6f, 0.75f, 1f, 1f, 1f, 0.08f},       // 5 faded
            {1.7f, 1.1f, 1f, 1f, 1f, 0f},           // 6 vivid
            {0.45f, 1f, 1f, 1f, 1f, 0f},            // 7 muted
            {1f, 1f, 1f, 1f, 1f, 0.15f},            // 8 bright
            {1f, 1f, 0.7f, 0.7f, 0.7f, 0f},         // 9 dark
            {1f, 1.5f, 1f, 1f, 1f, 0f},             // 10 punch
            {1f, 0.6f, 1f, 1f, 1f, 0f},             // 11 soft
            {1f, 1f, 1.25f, 0.95f, 1f, 0f},         // 12 rose
            {1f, 1f, 0.9f, 1.2f, 0.9f, 0f},         // 13 green
            {1f, 1f, 0.9f, 0.95f, 1.25f, 0f},       // 14 blue
            {1f, 1f, 1.15f, 0.8f, 1.2f, 0f},        // 15 purple
            {1.2f, 1f, 1.2f, 1.05f, 0.75f, 0f},     // 16 golden
            {1f, 1f, 0.75f, 1.1f, 1.1f, 0f},        // 17 cyan
            {0f, 1.6f, 1f, 1f, 1f, 0f},             // 18 noir
            {0f, 1f, 0.9f, 0.95f, 1.1f, 0f},        // 19 cold grey
            {0.7f, 0.85f, 1.1f, 1f, 0.8f, 0.05f},   // 20 vintage
            {0f, 1.2f, 0.3f, 1.2f, 0.3f, 0f},       // 21 night
            {1.4f, 1.35f, 1f, 1f, 1f, -0.05f},      // 22 lomo
            {0.8f, 1.4f, 0.95f, 0.95f, 0.95f, -0.05f}, // 23 dramatic
            {0f, 1f, -1f, -1f, -1f, 1f},            // 24 grey negative
            {1.1f, 1.05f, 1.2f, 0.9f, 0.75f, 0.03f}, // 25 sunset
    };

    public FilterPreviewLoader(Context context) {
    }

    public ColorMatrix getFilter(int index) {
        float[] e = EFFECTS[index];
        ColorMatrix filter = new ColorMatrix();
        filter.setSaturation(e[0]);
        filter.postConcat(new ContrastFilter(e[1]));
        ColorMatrix gains = new ColorMatrix();
        gains.setScale(e[2], e[3], e[4], 1f);
        filter.postConcat(gains);
        filter.postConcat(new BrightnessFilter(e[5]));
        return filter;
    }
}
