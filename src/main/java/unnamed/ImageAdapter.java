/*
 * Supplies square, centre-cropped grid cells in one of two modes, fixed by which constructor ran:
 * drawable ids from the BackEffectActivity context, or image files decoded at reduced size. A
 * non-null filePaths selects file mode in every method, and cells handed back by the grid are
 * reused.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Bravirex.VillagePhotoEditor.BackEffectActivity;

/**
 * Grid cells: the drawables of the background set that BackEffectActivity chose, in the order of
 * its selectedImages, or a thumbnail of each saved file, in the order given.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private int[] imageIds;
    private String[] filePaths;

    public ImageAdapter(Context context) {
        this.context = context;
        // The cast requires the context to be a BackEffectActivity; a missing selection becomes an
        // empty grid.
        imageIds = ((BackEffectActivity) context).selectedImages;
        if (imageIds == null) {
            imageIds = new int[0];
        }
    }

    public ImageAdapter(Context context, String[] filePaths, String[] fileNames) {
        this.context = context;
        this.filePaths = filePaths;
    }

    @Override
    public int getCount() {
        return filePaths != null ? filePaths.length : imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return filePaths != null ? filePaths[position] : imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        // The side is a third of ScreenUtils.getScreenWidth(), so 1080 gives 360-pixel cells and
        // three fill a row.
        int size = ScreenUtils.getScreenWidth() / 3;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (filePaths != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 4 decodes every fourth pixel each way: a 4000x3000 photo loads as
            // 1000x750, a sixteenth of the memory.
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePaths[position], options));
        } else {
            imageView.setImageResource(imageIds[position]);
        }
        return imageView;
    }
}
