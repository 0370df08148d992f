package unnamed;

import android.graphics.Bitmap;

/**
 * Values the screens hand on to each other: the images between the crop, eraser, editor and
 * effects screens, and the flags they set.
 */
public class AppState {
    public static Bitmap croppedImage;
    public static Bitmap currentBitmap;
    public static Bitmap sharedBitmap;
    public static Bitmap tempBitmap;
    public static Bitmap pendingEffect;
    public static int editHeight;
    public static boolean isEdited;
    public static boolean isSaved;
    public static boolean finishRequested;
    public static boolean backPressed;
    public static boolean exitRequested;
    public static boolean backRequested;
}
