package com.Bravirex.VillagePhotoEditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * Home screen with camera, gallery and album entry points, store and privacy-policy links, and a
 * confirmation dialog on the back key.
 */
public class SplashActivity extends Activity {
    private Animation rotateAnimFirst;
    private Animation rotateReverseAnimFirst;
    ImageView folderButton;
    ImageView cameraButton, galleryButton;
    ImageView albumButton;
    LinearLayout albumLayer;
    String privacyPolicyUrl = "https://samplestudio.example/privacy-policy/";
    private Animation rotateAnimSecond;
    private Animation rotateReverseAnimSecond;
    private Animation rotateAnimThird;
    private Animation rotateAnimFourth;
    static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.samplestudio.app";
    static String developerStoreUrl = "https://play.google.com/store/apps/developer?id=sample studio";

    @Override
    protected
    void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // -3 is PixelFormat.TRANSLUCENT, 1 is Window.FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN.
        // requestWindowFeature must come before setContentView or the platform throws.
        getWindow().setFormat(-3);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.mainhome);
        this.folderButton = findViewById(R.id.viewfolder);
        ImageView rateApp = findViewById(R.id.rate);
        LinearLayout camera = findViewById(R.id.cameralayer);
        LinearLayout galery=findViewById(R.id.glrylayer);
        LinearLayout more = findViewById(R.id.morelayer);
        // Asks for storage and camera access on every launch, using request code 112.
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
        galery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView){
                galleryButton.setClickable(false);
                // The request is made only on API 23+ and when CAMERA or
                // READ_EXTERNAL_STORAGE is missing. Once both are granted, the picker opens.
                if (Build.VERSION.SDK_INT >= 23
                        && (ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);
                }else {
                    Intent intent = createGalleryIntent();
                    // Camera and gallery both use request code 1; onActivityResult does not tell
                    // them apart.
                    startActivityForResult(intent, 1);

                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                cameraButton.setClickable(false);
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
            public void onClick(View paramView) {
                albumButton.setClickable(false);
                if (Build.VERSION.SDK_INT >= 23
                        && (ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(SplashActivity.this.getBaseContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 112);

                } else {


                    albumButton.setClickable(false);
                    startActivity(new Intent(SplashActivity.this, MyImageActivity.class));


                }
            }

        });



        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(developerStoreUrl));
                startActivity(intent);
            }
        });

        rateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(appStoreUrl));
                startActivity(intent);
            }
        });



        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(privacyPolicyUrl));
                startActivity(intent);

            }

        });

        this.folderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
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
        Uri localUri = createImageOutputUri();
        List localArrayList = new ArrayList<>();
        PackageManager localPackageManager = getPackageManager();
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        for (ResolveInfo localResolveInfo : localPackageManager.queryIntentActivities(localIntent, 0)) {
            Intent localIntent2 = new Intent(localIntent);
            localIntent2.setComponent(new ComponentName(localResolveInfo.activityInfo.packageName, localResolveInfo.activityInfo.name));
            localIntent2.setPackage(localResolveInfo.activityInfo.packageName);
            if (localUri != null) {
                localIntent2.putExtra("output", localUri);
            }
            localArrayList.add(localIntent2);
        }
        if (localArrayList.isEmpty()) {
            return Intent.createChooser(localIntent, "Select Source");
        }
        // Use the documents UI as the chooser's main target if present, else the last handler
        Intent localLastIntent = (Intent) localArrayList.get(localArrayList.size() - 1);
        Iterator localIterator = localArrayList.iterator();
        Intent localIntent3;
        // Scans for the documents UI activity. If none is found, the loop ends with the last
        // handler as the main target.
        do {
            if (!localIterator.hasNext()) {
                localIntent3 = localLastIntent;
                break;
            }
            localIntent3 = (Intent) localIterator.next();
        } while (!localIntent3.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity"));

        // The main target is removed so it is not listed twice; the remaining intents become extra
        // chooser entries.
        localArrayList.remove(localIntent3);
        Intent localIntent4 = Intent.createChooser(localIntent3, "Select Source");
        localIntent4.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) localArrayList.toArray(new Parcelable[localArrayList.size()]));
        return localIntent4;
    }


    /**
     * Returns a Uri for " img.jpg" (leading space included) in the external cache dir, or null
     * when that dir is unavailable. The path is fixed, so each capture overwrites the previous
     * one.
     */
    private Uri createImageOutputUri() {
        File localFile = null;
        Uri localUri = null;

        localFile = getExternalCacheDir();
        if (localFile != null) {
            localUri = Uri.fromFile(new File(localFile.getPath(), " img.jpg"));
        }
        return localUri;
    }

    public Intent createGalleryIntent() {
        createImageOutputUri();
        List localArrayList = new ArrayList<>();
        PackageManager localPackageManager = getPackageManager();
        Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT);
        localIntent.setType("image/*");
        for (ResolveInfo localResolveInfo : localPackageManager.queryIntentActivities(localIntent, 0)) {
            Intent localIntent2 = new Intent(localIntent);
            localIntent2.setComponent(new ComponentName(localResolveInfo.activityInfo.packageName, localResolveInfo.activityInfo.name));
            localIntent2.setPackage(localResolveInfo.activityInfo.packageName);
            localArrayList.add(localIntent2);
        }
        if (localArrayList.isEmpty()) {
            return Intent.createChooser(localIntent, "Select Source");
        }
        // Use the documents UI as the chooser's main target if present, else the last handler
        Intent localLastIntent = (Intent) localArrayList.get(localArrayList.size() - 1);
        Iterator localIterator = localArrayList.iterator();
        Intent localIntent3;
        do {
            if (!localIterator.hasNext()) {
                localIntent3 = localLastIntent;
                break;
            }
            localIntent3 = (Intent) localIterator.next();
        } while (!localIntent3.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity"));

        localArrayList.remove(localIntent3);
        Intent localIntent4 = Intent.createChooser(localIntent3, "Select Source");
        localIntent4.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) localArrayList.toArray(new Parcelable[localArrayList.size()]));
        return localIntent4;
    }


    private void requestStoragePermissions() {

        ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 112);
    }
    @Override
    public
    void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The requests made in this class use 112, and the rationale dialog re-requests with 200.
        switch (requestCode) {
            case 112:
            case 200:
                if (grantResults.length > 0) {
                    // Indexes follow the order of the requests' permissions array: [0] is
                    // READ_EXTERNAL_STORAGE and [1] is CAMERA.
                    boolean cameraPermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    boolean writeExtenalStorage = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    if (cameraPermission && writeExtenalStorage) {
                        Toast.makeText(getApplicationContext(), "Permission Granted, Now you can access camera and gallery ", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access camera and gallery", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= 23) {
                            // The rationale dialog appears only when the platform says a rationale
                            // should be shown. Its OK button re-requests with 200, so the result
                            // comes back to this method.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showPermissionDialog("You need to allow access the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= 23) {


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

        // Any RESULT_OK goes to CutActivity, with the image Uri passed as a string in the "crop"
        // extra.
        if (resultCode == RESULT_OK) {
            Uri imageUri = resolveImageUri(data);
            Intent intent = new Intent(this, CutActivity.class);
            intent.putExtra("crop", imageUri.toString());
            startActivity(intent);
        }
    }

    public Uri resolveImageUri(Intent paramIntent) {
        int i = 1;
        if (paramIntent != null && (paramIntent.getData() != null)) {
            String action = paramIntent.getAction();
            boolean isCamera = (action != null) && (action.equals("android.media.action.IMAGE_CAPTURE"));
            if (!isCamera) {
                i = 0;
            }
        }
        Uri returnUri = null;
        if (i != 0) {
            returnUri = createImageOutputUri();
        } else {
            returnUri = paramIntent.getData();
        }

        return returnUri;
    }

    @Override
    public
    boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // 3 is KEYCODE_HOME and 4 is KEYCODE_BACK. Returning false reports the key as not
        // consumed.
        if (paramInt == 3) {
            finish();
        }
        if (paramInt == 4) {
            final Dialog localDialog = new Dialog(this);
            localDialog.requestWindowFeature(1);
            localDialog.setContentView(R.layout.appclose);
            TextView localTextView = localDialog.findViewById(R.id.textView);
            localTextView.setText("Do you want to close this app ?");
            // 17 is Gravity.CENTER. ColorDrawable(0) is fully transparent, so only the layout's
            // own background shows.
            localTextView.setGravity(17);
            localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            localDialog.setCancelable(true);
            Button localButton1 = localDialog.findViewById(R.id.button1);
            // R.id.button closes the activity; R.id.button1 only dismisses the dialog.
            Button localButton2 = localDialog.findViewById(R.id.button);
            localButton2.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View paramView) {
                    finish();
                }
            });
            localButton1.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View paramView) {
                    localDialog.cancel();
                }
            });
            localDialog.show();
        }
        return false;
    }


}
