package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes the effect thumbnails: each call returns a new ImageView that shows the bitmap through
 * the given filter, or as it is when the filter is null.
 */
public class EffectThumbnailView {

    private final Context context;

    public EffectThumbnailView(Context context) {
        this.context = context;
    }

    public ImageView setup(Bitmap bitmap, ColorMatrix filter, View.OnClickListener listener) {
        ImageView view = new ImageView(context);
        view.setImageBitmap(bitmap);
        if (filter != null) {
            view.setColorFilter(new ColorMatrixColorFilter(filter));
        }
        view.setOnClickListener(listener);
        return view;
    }
}
