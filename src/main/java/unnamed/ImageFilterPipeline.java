package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Draws the source bitmap through a filter chain into a new ARGB_8888 bitmap of the same size;
 * the source stays as it is.
 */
public class ImageFilterPipeline {

    private Bitmap source;
    private FilterChain chain;
    private Bitmap result;

    public ImageFilterPipeline(Context context) {
    }

    public void setSourceBitmap(Bitmap source) {
        this.source = source;
    }

    public void setFilterChain(FilterChain chain) {
        this.chain = chain;
    }

    public void apply() {
        result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(chain.getMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
    }

    public Bitmap getResult() {
        return result;
    }
}
