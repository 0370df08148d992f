package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Reads the results of a permission request: granted only when there is at least one result and
 * every one of them is PERMISSION_GRANTED.
 */
public class PermissionHelper {
    public static boolean isGranted(Activity activity, int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Activity activity, View view, int[] grantResults) {
        return isGranted(activity, grantResults);
    }
}
