package unnamed;

import android.graphics.ColorMatrix;

/**
 * The filters to apply, first added first, kept as one combined matrix. Channel values are
 * clamped to 0..255 only once, after the whole chain.
 */
public class FilterChain {

    private final ColorMatrix matrix = new ColorMatrix();

    public void addFilter(ColorMatrix filter) {
        matrix.postConcat(filter);
    }

    ColorMatrix getMatrix() {
        return matrix;
    }
}
