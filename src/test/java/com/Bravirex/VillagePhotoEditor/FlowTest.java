/*
 * Drives the app's screens one after another under Robolectric and checks what each screen hands
 * to the next. A crop goes through the eraser, the editor and the effects screen. Saved photos are
 * listed by the album and opened in the final screen. The viewer screens share files and delete
 * them after a dialog. Small helpers build two-colour bitmaps, write them as PNG files, read the
 * bitmap an ImageView shows and take started intents off the shadow activity's queue, while
 * several tests seed static fields in AppState before building a screen that reads its input from
 * there.
 */
package com.Bravirex.VillagePhotoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.AppConstants;
import unnamed.AppState;

/** The hand-offs between the screens, and the screens that list, show, share and delete saved photos. */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    /**
     * The running application, cast to the app's own class so tests can set and read the image
     * path it keeps.
     */
    private ApplicationManager app;

    @Before
    public void setUp() {
        app = (ApplicationManager) RuntimeEnvironment.getApplication();
        // A device with its shared storage in place, as the album expects.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Left half red, right half blue. */
    static Bitmap halves(int width, int height) {
        // The whole bitmap is painted blue first, then the first width / 2 columns are painted
        // red; with an odd width such as 5, columns 0 and 1 turn red and columns 2 to 4 stay blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    static File write(File file, Bitmap bitmap) throws Exception {
        // Creates any missing parent folders so a file can be written under a fresh cache or
        // external folder; the file is returned so a call can be chained into a path or Uri.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the decoded pixels match
            // the opaque bitmap exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(Activity activity, int id) {
        // Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw and
        // fails the test.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    static boolean holds(Bitmap bitmap, int color) {
        // Scans column by column and returns at the first pixel exactly equal to the colour, so a
        // blended or scaled image may hold neither pure colour.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the screen that the given one started, with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the oldest intent the activity started and has not yet been read, so each call
        // moves one step down the queue; if nothing was started the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built with the very intent it was started with, so its extras reach it
        // as on a device; setup runs create, start and resume.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs work the screen posted during setup before the test reads
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent chosen(Activity activity) {
        // Share and mail buttons wrap their intent in a chooser; this checks the wrapper and
        // returns the inner intent from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void cropEraserEditorAndEffectsHandTheImageOn() throws Exception {
        // A 200x100 picture, red on the left half and blue on the right, is passed to the crop
        // screen as a file Uri string in the "crop" extra.
        File photo = write(new File(app.getCacheDir(), "photo.png"), halves(200, 100));
        Intent crop = new Intent(app, CutActivity.class).putExtra("crop", Uri.fromFile(photo).toString());
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, crop).setup().get();
        // Calls the crop handler directly, with no view.
        cut.onCropImageClick(null);

        ImageFirstActivity eraser = next(cut, ImageFirstActivity.class);
        Bitmap cutOut = eraser.editorView.getResultBitmap();
        // Both colours surviving shows the crop kept pixels from each half rather than one flat
        // colour.
        assertTrue(holds(cutOut, Color.RED) && holds(cutOut, Color.BLUE));
        eraser.findViewById(R.id.Done).performClick();

        EditImageActivity editor = next(eraser, EditImageActivity.class);
        // The editor must show a bitmap with the same pixels as the eraser's result.
        assertTrue(shown(editor, R.id.back_img).sameAs(cutOut));
        editor.findViewById(R.id.share).performClick();

        shareViewActivity effects = next(editor, shareViewActivity.class);
        Bitmap shared = shown(effects, R.id.back_img);
        // The effects screen is checked only for both colours, not for the exact pixels the editor
        // showed.
        assertTrue(holds(shared, Color.RED) && holds(shared, Color.BLUE));
    }

    @Test
    public void savedPhotosAreListedNewestFirstAndOpenTheFinalScreen() throws Exception {
        // The editor reads its image from AppState.currentBitmap, so that field is seeded before
        // the screen is built.
        AppState.currentBitmap = halves(60, 40);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // saveImage returns the path of the file it wrote, which is later matched against the
        // album's second entry.
        String first = editor.saveImage();
        // Keeps the two saves more than a second apart, so they are not made within the same
        // second.
        Thread.sleep(1100);
        // The effects screen reads AppState.sharedBitmap and saves through its own button rather
        // than through a direct call.
        AppState.sharedBitmap = halves(60, 40);
        shareViewActivity effects = Robolectric.buildActivity(shareViewActivity.class).setup().get();
        effects.findViewById(R.id.save).performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME);
        // Moves the first file's modification time a minute into the past, so an album that lists
        // newest first must put it last.
        new File(first).setLastModified(System.currentTimeMillis() - 60000);

        MyImageActivity album = Robolectric.buildActivity(MyImageActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.GridList);
        ListAdapter adapter = grid.getAdapter();
        // Index 0 is the newest file and index 1 the older editor save; the adapter's items are
        // plain path strings.
        assertEquals(2, adapter.getCount());
        assertEquals(first, adapter.getItem(1));
        String newest = (String) adapter.getItem(0);
        assertEquals(folder, new File(newest).getParentFile());
        // Tapping the newest entry stores its path on the application and starts the final screen.
        grid.performItemClick(null, 0, 0);
        assertEquals(newest, app.getImagePath());
        assertEquals(FinalActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void albumIsEmptyWhenItsFolderCannotBeMade() throws Exception {
        // The folder's name is a link to a place under a plain file, where no folder can be made.
        File plain = write(new File(app.getCacheDir(), "plain.png"), halves(2, 2));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME);
        Files.createSymbolicLink(folder.toPath(), new File(plain, "album").toPath());
        MyImageActivity album = Robolectric.buildActivity(MyImageActivity.class).setup().get();
        // An album whose folder cannot be made still gets an adapter, with no items, unlike the
        // read-only case further down.
        assertEquals(0, ((GridView) album.findViewById(R.id.GridList)).getAdapter().getCount());
    }

    @Test
    public void eachBackgroundSetFillsTheGridAndATapSetsTheEditorsBackground() {
        // The background screen's tap is read back from the editor's static effectImage, so an
        // editor is built first with a seeded image.
        AppState.currentBitmap = halves(60, 40);
        Robolectric.buildActivity(EditImageActivity.class).setup();
        int[] titles = {R.string.bgname1, R.string.bgname2, R.string.bgname3, R.string.bgname4};
        for (int set = 1; set <= 4; set++) {
            // EXTRA_SESSION_ID picks the set, 1 to 4; set n must show titles[n - 1], so set 3
            // shows bgname3.
            Intent intent = new Intent(app, BackEffectActivity.class).putExtra("EXTRA_SESSION_ID", set);
            BackEffectActivity screen = Robolectric.buildActivity(BackEffectActivity.class, intent).setup().get();
            assertEquals(app.getString(titles[set - 1]), ((TextView) screen.findViewById(R.id.Title)).getText().toString());
            GridView grid = screen.findViewById(R.id.GridList);
            assertEquals(screen.selectedImages.length, grid.getAdapter().getCount());
            int last = screen.selectedImages.length - 1;
            // Each grid item is the resource id at the same index of selectedImages; using the
            // last index checks the far end of the array.
            assertEquals(screen.selectedImages[last], grid.getAdapter().getItem(last));
            grid.performItemClick(null, last, last);
            // The expected bitmap is decoded from the same resource, so sameAs compares pixels,
            // not objects.
            Bitmap expected = BitmapFactory.decodeResource(app.getResources(), screen.selectedImages[last]);
            assertTrue(((BitmapDrawable) EditImageActivity.effectImage.getDrawable()).getBitmap().sameAs(expected));
            // A tap both sets the background and closes the screen, which is why a fresh screen is
            // built for every set.
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void photoViewerSharesAndDeletesAfterYes() throws Exception {
        File dir = app.getExternalFilesDir(null);
        // Two files of different widths, 20 and 30, so the width shown tells which one the viewer
        // opened.
        String[] paths = {write(new File(dir, "a.png"), halves(20, 20)).getPath(), write(new File(dir, "b.png"), halves(30, 10)).getPath()};
        // The viewer gets every path plus the index to open; position 1 must show b.png, the
        // 30-pixel-wide one.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("filepath", paths).putExtra("position", 1);
        ShareActivity viewer = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals(30, shown(viewer, R.id.imageView).getWidth());

        viewer.findViewById(R.id.shareButton).performClick();
        // Sharing sends a file Uri of the photo on screen, not of the first path.
        assertEquals(Uri.fromFile(new File(paths[1])), chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.deleteButton).performClick();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // No keeps the file and leaves the viewer open.
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted to the main looper before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(paths[1]).exists());
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.deleteButton).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes deletes only the photo on screen; the other path's file is left and the viewer
        // closes.
        assertFalse(new File(paths[1]).exists());
        assertTrue(new File(paths[0]).exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void finalScreenSharesMailsRatesAndDeletesAfterConfirming() throws Exception {
        // The final screen takes its photo from the application's image path rather than from its
        // intent.
        File photo = write(new File(app.getExternalFilesDir(null), "IMG_1.jpg"), halves(20, 20));
        app.setImagePath(photo.getPath());
        FinalActivity screen = Robolectric.buildActivity(FinalActivity.class).setup().get();

        screen.findViewById(R.id.btn_share).performClick();
        assertEquals(Uri.fromFile(photo), chosen(screen).getParcelableExtra(Intent.EXTRA_STREAM));
        screen.findViewById(R.id.Feedback).performClick();
        Intent mail = chosen(screen);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback is a SENDTO mail intent, recognised by its mailto scheme.
        assertEquals("mailto", mail.getData().getScheme());
        screen.findViewById(R.id.Rate).performClick();
        // Rate opens the market details page for this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(screen).getNextStartedActivity().getData());

        screen.findViewById(R.id.btn_delete).performClick();
        // The delete button only opens a confirmation dialog; the file stays until the dialog's
        // button is pressed.
        assertTrue(photo.exists());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.button).performClick();
        assertFalse(photo.exists());
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyImageActivity.class.getName(), album.getComponent().getClassName());
        // After deleting, the album is reopened with CLEAR_TOP, which brings an album already in
        // the back stack forward and drops the screens above it.
        assertTrue((album.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void storageChecksFollowTheStorageState() {
        AppConstants constants = new AppConstants(app);
        // With media mounted, storage is both writable and readable.
        assertTrue(constants.isStorageAvailable() && constants.isStorageReadable());
        assertTrue(constants.isConfigured() && constants.isEnabled());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        // A read-only mount is readable but not available for writing.
        assertFalse(constants.isStorageAvailable());
        assertTrue(constants.isStorageReadable());
        MyImageActivity album = Robolectric.buildActivity(MyImageActivity.class).setup().get();
        // An album built under read-only storage sets no adapter at all, so the grid's adapter is
        // null rather than empty.
        assertNull(((GridView) album.findViewById(R.id.GridList)).getAdapter());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Removed media is neither writable nor readable.
        assertFalse(constants.isStorageReadable());
    }

    @Test
    public void editorRetriesCameraOrGalleryOnlyWhenEveryPermissionIsGranted() {
        for (String action : new String[]{MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "org.example.photos";
            info.activityInfo.name = "org.example.photos.Pick";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action).setType(action.equals(Intent.ACTION_GET_CONTENT) ? "image/*" : null), info);
        }
        AppState.currentBitmap = halves(60, 40);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Request code 1 retries the camera and code 2 the gallery; an empty result, a partly
        // denied result and a denied result must all start nothing.
        editor.onRequestPermissionsResult(1, new String[0], new int[0]);
        editor.onRequestPermissionsResult(1, new String[2], new int[]{granted, denied});
        editor.onRequestPermissionsResult(2, new String[1], new int[]{denied});
        assertNull(shadowOf(editor).getNextStartedActivity());
        // With every permission granted, code 1 starts a chooser around the capture intent.
        editor.onRequestPermissionsResult(1, new String[2], new int[]{granted, granted});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, chosen(editor).getAction());
        editor.onRequestPermissionsResult(2, new String[1], new int[]{granted});
        assertEquals(Intent.ACTION_GET_CONTENT, chosen(editor).getAction());
    }
}
