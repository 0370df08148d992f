package unnamed;

import android.content.Context;
import android.os.Environment;

/**
 * The app folder under Pictures, where the editor and the effects screen save and My Photos lists,
 * and the checks the screens make before they read it.
 */
public class AppConstants {
    public static final String FOLDER_NAME = "Village Photo Editor";

    private final Context context;

    public AppConstants(Context context) {
        this.context = context;
    }

    public boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** True when the manifest names the app's Application class, as the installed app does. */
    public boolean isConfigured() {
        return context.getApplicationInfo().className != null;
    }

    /** True unless the app has been disabled on the device. */
    public boolean isEnabled() {
        return context.getApplicationInfo().enabled;
    }
}
