/*
 * Home screen that starts the photo flow: it asks for storage and camera permissions, offers a
 * camera or gallery source through a chooser, and opens the saved-photos list, store pages and a
 * privacy page. A picked or captured image comes back through onActivityResult. There,
 * resolveImageUri picks either the returned data Uri or the fixed cache Uri that
 * createCameraIntent passed as the capture target. The result goes to CutActivity as a string
 * extra. Each button that needs files or the camera checks both permissions first, and while
 * either is missing it only requests them under code 112. The back key opens a confirmation dialog
 * before the activity finishes.
 */
package com.Bravirex.VillagePhotoEditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends Activity {
    private Animation rotateAnimFirst;
    private Animation rotateReverseAnimFirst;
    ImageView folderButton;
    ImageView cameraButton, galleryButton;
    ImageView albumButton;
    LinearLayout albumLayer;
    /**
     * Opened with ACTION_VIEW when the privacy policy text is tapped.
     */
    String privacyPolicyUrl = "https://samplestudio.example/privacy-policy/";
    private Animation rotateAnimSecond;
    private Animation rotateReverseAnimSecond;
    private Animation rotateAnimThird;
    private Animation rotateAnimFourth;
    /**
     * Opened by the rate button; developerStoreUrl below is opened by the more button.
     */
    static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.samplestudio.app";
    static String developerStoreUrl = "https://play.google.com/store/apps/developer?id=sample studio";

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the platform throws.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainhome);
        this.folderButton = findViewById(R.id.viewfolder);
        ImageView rateApp = findViewById(R.id.rate);
        LinearLayout camera = findViewById(R.id.cameralayer);
        LinearLayout gallery = findViewById(R.id.glrylayer);
        LinearLayout more = findViewById(R.id.morelayer);
        // Asks at every creation, before any button is used; the answer arrives in
        // onRequestPermissionsResult under code 112.
        requestStoragePermissions();
        this.rotateAnimFirst = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.rotateReverseAnimFirst = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        this.rotateAnimSecond = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.rotateReverseAnimSecond = AnimationUtils.loadAnimation(this, R.anim.rotate1);
        this.rotateAnimThird = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.rotateAnimFourth = AnimationUtils.loadAnimation(this, R.anim.rotate);
        this.albumLayer = findViewById(R.id.albmLayer);
        this.cameraButton = findViewById(R.id.opn_camera);
        this.galleryButton = findViewById(R.id.opn_gallery);
        this.albumButton = findViewById(R.id.opn_album);
        TextView privacyPolicy = findViewById(R.id.PrivacyPolicyview);
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                galleryButton.setClickable(false);
                // The request is made only on API 23+ and when CAMERA or
                // READ_EXTERNAL_STORAGE is missing. Once both are granted, the picker opens.
                if (Build.VERSION.SDK_INT >= 23
                        && (ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
                }else {
                    Intent intent = createGalleryIntent();
                    // Request code 1 is shared with the camera; onActivityResult does not read the
                    // code and treats both results alike.
                    startActivityForResult(intent, 1);

                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cameraButton.setClickable(false);
                // Same permission test as the gallery handler; until both are granted, a tap only
                // requests them again.
                if (Build.VERSION.SDK_INT >= 23
                        && (ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);

                } else {

                    cameraButton.setClickable(false);
                    Intent intent = createCameraIntent();
                    startActivityForResult(intent, 1);


                }

            }
        });

        this.albumLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                albumButton.setClickable(false);
                // Same permission test again; the album opens only once both permissions are
                // granted.
                if (Build.VERSION.SDK_INT >= 23
                        && (ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);

                } else {


                    albumButton.setClickable(false);
                    // The album layer and the folder button both open the saved-photo grid once
                    // permissions are in place.
                    startActivity(new Intent(SplashActivity.this, MyImageActivity.class));


                }
            }

        });



        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The developer page is handed to whatever app resolves ACTION_VIEW for that Uri.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerStoreUrl));
                startActivity(intent);
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(appStoreUrl));
                startActivity(intent);
            }
        });



        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(privacyPolicyUrl));
                startActivity(intent);

            }

        });

        this.folderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Unlike the other three permission-gated handlers, this one makes no view
                // unclickable before checking.
                if (Build.VERSION.SDK_INT >= 23
                        && (ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);

                } else {
                    startActivity(new Intent(SplashActivity.this, MyImageActivity.class));

                }
            }

        });
    }

    /**
     * Builds one explicit IMAGE_CAPTURE intent per camera activity and gives each EXTRA_OUTPUT
     * when a cache Uri exists. With no matching activity, the chooser offers the plain intent.
     */
    public Intent createCameraIntent() {
        // Made before the query so every handler's copy carries the same target; when this is null
        // the intents go out without an output extra.
        Uri outputUri = createImageOutputUri();
        List<Intent> intents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent baseIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Flags 0 lists every activity that accepts IMAGE_CAPTURE; each copy is pinned to one
        // component, so the chooser shows one entry per activity.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(baseIntent, 0)) {
            Intent intent = new Intent(baseIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            if (outputUri != null) {
                intent.putExtra("output", outputUri);
            }
            intents.add(intent);
        }
        if (intents.isEmpty()) {
            return Intent.createChooser(baseIntent, "Select Source");
        }
        // Use the documents UI as the chooser's main target if present, else the last handler
        Intent lastIntent = intents.get(intents.size() - 1);
        Iterator<Intent> iterator = intents.iterator();
        Intent mainIntent;
        // For handlers [A, B, C] where B is DocumentsActivity, the loop stops at B; if none match,
        // it reads A, B and C, finds no next element and falls back to C.
        do {
            if (!iterator.hasNext()) {
                mainIntent = lastIntent;
                break;
            }
            mainIntent = iterator.next();
        } while (!mainIntent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity"));

        // Removed so the main target is not listed twice; the rest become INITIAL_INTENTS, so
        // three handlers leave two extra entries.
        intents.remove(mainIntent);
        Intent chooser = Intent.createChooser(mainIntent, "Select Source");
        // INITIAL_INTENTS is read as a Parcelable array, hence the typed toArray.
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", intents.toArray(new Parcelable[intents.size()]));
        return chooser;
    }


    /**
     * Always names the same file in the external cache directory, so resolveImageUri can rebuild
     * the capture target after the camera returns without keeping it in a field, and each capture
     * overwrites the previous one. Returns null when getExternalCacheDir returns null, as it does
     * when external storage is unavailable.
     */
    private Uri createImageOutputUri() {
        File cacheDir = getExternalCacheDir();
        Uri outputUri = null;
        if (cacheDir != null) {
            outputUri = Uri.fromFile(new File(cacheDir.getPath(), " img.jpg"));
        }
        return outputUri;
    }

    public Intent createGalleryIntent() {
        createImageOutputUri();
        List<Intent> intents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        Intent baseIntent = new Intent(Intent.ACTION_GET_CONTENT);
        baseIntent.setType("image/*");
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(baseIntent, 0)) {
            Intent intent = new Intent(baseIntent);
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            intent.setPackage(resolveInfo.activityInfo.packageName);
            intents.add(intent);
        }
        if (intents.isEmpty()) {
            return Intent.createChooser(baseIntent, "Select Source");
        }
        // Use the documents UI as the chooser's main target if present, else the last handler
        Intent lastIntent = intents.get(intents.size() - 1);
        // Same main-target selection as in createCameraIntent.
        Iterator<Intent> iterator = intents.iterator();
        Intent mainIntent;
        do {
            if (!iterator.hasNext()) {
                mainIntent = lastIntent;
                break;
            }
            mainIntent = iterator.next();
        } while (!mainIntent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity"));

        intents.remove(mainIntent);
        Intent chooser = Intent.createChooser(mainIntent, "Select Source");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", intents.toArray(new Parcelable[intents.size()]));
        return chooser;
    }


    /**
     * The array order, READ_EXTERNAL_STORAGE then CAMERA, fixes the grantResults indexes read in
     * onRequestPermissionsResult; the button handlers request in the same order.
     */
    private void requestStoragePermissions() {

        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 112);
    }
    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The requests made in this class use 112, and the rationale dialog re-requests with 200.
        switch (requestCode) {
            case 112:
            case 200:
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, skips all handling.
                if (grantResults.length > 0) {
                    // Indexes follow the order of the requests' permissions array: [0] is
                    // READ_EXTERNAL_STORAGE and [1] is CAMERA.
                    boolean cameraPermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    boolean storagePermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    // The success toast needs both grants; a single denial takes the else branch.
                    if (cameraPermission && storagePermission) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access camera and gallery ", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access camera and gallery", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Only READ_EXTERNAL_STORAGE is checked for a rationale; this returns
                            // false once the user has chosen not to be asked again, and then only
                            // the denial toast appears.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showPermissionDialog("You need to allow access the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= 23) {


                                            // Code 200 lands in the same case, so another denial
                                            // can bring the dialog back again.
                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                                    200);
                                        }
                                    }
                                });

                            }
                        }
                    }

                }
        }
    }

    /**
     * Offers only an OK button; if the dialog is cancelled instead, the listener never runs and no
     * new request is made.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", onClickListener)
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks do nothing; the request code is not checked, so camera and gallery
        // results both arrive here.
        if (resultCode == RESULT_OK) {
            Uri imageUri = resolveImageUri(data);
            Intent intent = new Intent(this, CutActivity.class);
            // The Uri is passed in its string form under the "crop" key.
            intent.putExtra("crop", imageUri.toString());
            startActivity(intent);
        }
    }

    /**
     * i is a flag: 1 selects the cache Uri and 0 the returned data. Only an Intent with a data Uri
     * and an action other than IMAGE_CAPTURE clears it. A gallery result carrying a content Uri
     * therefore returns that Uri. A result with no Intent, no data or the capture action returns
     * createImageOutputUri() instead.
     */
    public Uri resolveImageUri(Intent intent) {
        int i = 1;
        if (intent != null && (intent.getData() != null)) {
            String action = intent.getAction();
            boolean isCamera = (action != null) && (action.equals("android.media.action.IMAGE_CAPTURE"));
            if (!isCamera) {
                i = 0;
            }
        }
        Uri returnUri = null;
        if (i != 0) {
            returnUri = createImageOutputUri();
        } else {
            returnUri = intent.getData();
        }

        return returnUri;
    }

    @Override
    public
    boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A new dialog is built on each back press; the close button finishes the activity and
            // the stay button only cancels the dialog.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.appclose);
            TextView textView = dialog.findViewById(R.id.textView);
            textView.setText("Do you want to close this app ?");
            // The transparent window background lets only the layout's own background show.
            textView.setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Cancelable, so pressing back while it is showing also dismisses it.
            dialog.setCancelable(true);
            Button stayButton = dialog.findViewById(R.id.button1);
            Button closeButton = dialog.findViewById(R.id.button);
            closeButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
            stayButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        return false;
    }


}
