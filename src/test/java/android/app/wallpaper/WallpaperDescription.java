// Stand-in for an Android 16 class that Robolectric's wallpaper shadow names in its signatures;
// the SDK 35 host lacks it, so without it the first use of WallpaperManager fails under the tests.
package android.app.wallpaper;

public final class WallpaperDescription {
}
