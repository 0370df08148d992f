package unnamed;

import android.graphics.ColorMatrix;

/**
 * Scales the red, green and blue channels by value about mid-grey 128 and leaves alpha alone:
 * 1 keeps the image as it is, 2 turns 160 into 192 and 0 turns every colour into 128.
 */
public class ContrastFilter extends ColorMatrix {

    public ContrastFilter(float value) {
        float offset = 128 * (1 - value);
        set(new float[]{
                value, 0, 0, 0, offset,
                0, value, 0, 0, offset,
                0, 0, value, 0, offset,
                0, 0, 0, 1, 0});
    }
}
