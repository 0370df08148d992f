/*
 * Tests the home screen's buttons. Camera and gallery open a chooser for a result and pass the
 * photo to the crop screen, album and folder open the saved photos, and three more buttons open
 * web addresses. The storage and camera permissions decide whether a button acts or asks again.
 * The addApp helper registers activities with the shadow package manager so each chooser has a
 * target, and the choose and assertOpensCrop helpers drive one request and its result. The back
 * key opens a close dialog whose two buttons keep the screen or finish it.
 */
package com.Bravirex.VillagePhotoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The pair the screen asks for together, in this order, with request code 112.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private static void addApp(Intent intent, String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        // Registering makes package manager queries for this intent return the given activity, so
        // the screen finds a target for its chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Clicks a home button and returns the chooser it starts, after checking its main target. */
    private static Intent choose(SplashActivity home, int button, String action, String component) {
        home.findViewById(button).performClick();
        // The chooser is started for a result, so the result can be fed back below through the
        // same intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        assertEquals(component, target.getComponent().getClassName());
        return started.intent;
    }

    private static void assertOpensCrop(SplashActivity home, Intent chooser, Intent result, Uri expected) {
        // Delivers a successful result for the chooser request; the screen must then start the
        // crop screen with the photo's Uri string in the "crop" extra.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, result);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(CutActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(expected.toString(), crop.getStringExtra("crop"));
    }

    private static SplashActivity launch() throws Exception {
        // The tests expect StartScreen.launch to return the home screen; any other activity makes
        // the cast throw.
        return (SplashActivity) StartScreen.launch();
    }

    @Test
    public void cameraAndGalleryOpenTheChooserAndThePhotoOpensTheCropScreen() throws Exception {
        // Both permissions are granted, so the buttons act instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera", "com.example.camera.Shoot");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        addApp(pick, "com.android.documentsui", "com.android.documentsui.DocumentsActivity");
        addApp(pick, "com.example.gallery", "com.example.gallery.Pick");
        SplashActivity home = launch();

        Intent chooser = choose(home, R.id.cameralayer, MediaStore.ACTION_IMAGE_CAPTURE, "com.example.camera.Shoot");
        // The camera is told to write into this file in the external cache, so the crop screen
        // gets this Uri even though the camera's result intent is empty.
        Uri photo = Uri.fromFile(new File(home.getExternalCacheDir(), " img.jpg"));
        Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(photo, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertOpensCrop(home, chooser, new Intent(), photo);

        // The documents UI is the main target; the other picker is offered beside it.
        chooser = choose(home, R.id.glrylayer, Intent.ACTION_GET_CONTENT, "com.android.documentsui.DocumentsActivity");
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.example.gallery.Pick", ((Intent) others[0]).getComponent().getClassName());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery result carries the picked content Uri as its data, which is passed on
        // unchanged.
        assertOpensCrop(home, chooser, new Intent().setData(picked), picked);
    }

    @Test
    public void opensWithItsButtonsAndAsksForPermissionsAgainWhileEitherIsMissing() throws Exception {
        // Storage is granted, the camera is not.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.example.camera", "com.example.camera.Shoot");
        SplashActivity home = launch();
        int[] buttons = {R.id.cameralayer, R.id.glrylayer, R.id.albmLayer, R.id.viewfolder, R.id.morelayer, R.id.rate, R.id.PrivacyPolicyview};
        for (int id : buttons) {
            // All seven buttons are shown even while a permission is missing.
            assertTrue(home.findViewById(id).isShown());
        }
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, first.requestedPermissions);
        // On launch the screen already asks for both permissions with code 112.
        assertEquals(112, first.requestCode);

        // Camera, gallery, album and folder each ask again and start nothing else.
        shadowOf(home).clearNextStartedActivities();
        for (int i = 0; i < 4; i++) {
            home.findViewById(buttons[i]).performClick();
            ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
            // assertNotSame shows each click made a new request rather than the earlier one being
            // read again.
            assertNotSame(first, again);
            assertArrayEquals(PERMISSIONS, again.requestedPermissions);
            assertEquals(112, again.requestCode);
            // Nothing is started while a permission is missing.
            assertNull(shadowOf(home).getNextStartedActivity());
            first = again;
        }
    }

    @Test
    public void albumAndFolderOpenMyPhotosAndTheLinksOpenTheirAddresses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity home = launch();
        int[] buttons = {R.id.albmLayer, R.id.viewfolder};
        for (int id : buttons) {
            home.findViewById(id).performClick();
            // Album and folder both open the saved-photos screen.
            assertEquals(MyImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        int[] links = {R.id.morelayer, R.id.rate, R.id.PrivacyPolicyview};
        // The two store addresses are static fields and the privacy address an instance field.
        String[] addresses = {SplashActivity.developerStoreUrl, SplashActivity.appStoreUrl, home.privacyPolicyUrl};
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Each link opens a VIEW intent on its address parsed as a Uri, in the order of the
            // links array.
            assertEquals(Uri.parse(addresses[i]), view.getData());
        }
    }

    @Test
    public void backKeyAsksToCloseAndItsButtonsStayOrClose() throws Exception {
        SplashActivity home = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The key handler is called directly with a back key press.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to close this app ?", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        // button1 dismisses the dialog and keeps the screen open.
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        dialog = ShadowDialog.getLatestDialog();
        // The dialog's other button, named button, finishes the screen.
        dialog.findViewById(R.id.button).performClick();
        assertTrue(home.isFinishing());
    }
}
