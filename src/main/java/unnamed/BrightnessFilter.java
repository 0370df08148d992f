package unnamed;

import android.graphics.ColorMatrix;

/**
 * Adds value * 255 to the red, green and blue channels and leaves alpha alone: 0 keeps the image
 * as it is, 0.2 adds 51, -1 turns every colour black and 1 turns it white.
 */
public class BrightnessFilter extends ColorMatrix {

    public BrightnessFilter(float value) {
        float offset = value * 255;
        set(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }
}
