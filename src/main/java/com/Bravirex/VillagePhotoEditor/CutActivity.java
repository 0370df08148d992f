/*
 * Crops a picture passed as a URI string, scales the crop to fit within 500 pixels and hands it to
 * ImageFirstActivity through AppState.croppedImage. An interstitial ad is requested on create and
 * again at the start of each crop click. If an ad is loaded at that moment it is shown, and the
 * crop-and-continue step waits for the ad's close callback. Otherwise that step runs at once. A
 * permission result reloads pendingImageUri into the crop view when access is granted.
 */
package com.Bravirex.VillagePhotoEditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.AppState;
import unnamed.InterstitialAd;

public class CutActivity extends Activity{

    private CropImageView cropView;
    private Uri pendingImageUri;
    /**
     * Used as the cut-off in scaleBitmap: crops wider than square get the full width, all others
     * the full height.
     */
    private float maxAspectRatio = 1;
    Intent nextIntent;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    String interstitialTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_crop);

        // Builds the first request, initializes the ads library and gives the interstitial its
        // unit id from string resources before loading it.
        adRequest = new AdRequest.Builder().build();
        AdsInitializer.initialize(this, "");
        interstitialTitle = getString(R.string.interstial);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialTitle);
        interstitialAd.loadAd(adRequest);
        loadAd();

        cropView = findViewById(R.id.CropImageView);

        // The launching intent must carry the image URI as a string under the key crop.
        Uri uri = Uri.parse(getIntent().getStringExtra("crop"));

        // The crop view loads the image asynchronously, so this returns before the picture is
        // shown.
        cropView.setImageUriAsync(uri);

    }


    public void onCropImageClick(View view) {
        loadAd();

        // The check runs right after loadAd, so it only succeeds when an ad from an earlier
        // request had already finished loading.
        if (interstitialAd.isLoaded()) {
            showInterstitial();

            // The listener is attached after show(); only onAdClosed does real work, and the
            // others only log.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(){
                    Log.i("Ads", "onAdLoaded");

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("Ads", "onAdFailedToLoad");

                }

                @Override
                public void onAdOpened(){
                    Log.i("Ads", "onAdOpened");

                }

                @Override
                public void onAdLeftApplication(){
                    Log.i("Ads", "onAdLeftApplication");

                }

                @Override
                public void onAdClosed(){
                    Log.i("Ads", "onAdClosed");

                    // getCroppedImage can return null, in which case scaling is skipped and null
                    // is stored.
                    Bitmap cropped = cropView.getCroppedImage();
                    if (cropped != null) {
                        cropped=scaleBitmap(cropped, 500);
                    }

                    // A static field passes the bitmap to the next screen instead of putting it in
                    // the intent.
                    AppState.croppedImage = cropped;

                    nextIntent = new Intent(getApplicationContext(), ImageFirstActivity.class);
                    startActivity(nextIntent);
                    // Requests a fresh ad so a later crop click can show one.
                    loadAd();
                }
            });

        } else {
            Bitmap cropped = cropView.getCroppedImage();
            if (cropped != null) {
                cropped=scaleBitmap(cropped, 500);
            }

            AppState.croppedImage = cropped;

            nextIntent = new Intent(getApplicationContext(), ImageFirstActivity.class);
            startActivity(nextIntent);
        }


    }

    /**
     * Fits the bitmap in a maxSize square while keeping its ratio: 1000x500 (ratio 2) gives
     * 500x250, 400x800 (0.5) gives 250x500, 600x600 (1, not above maxAspectRatio) gives 500x500,
     * and smaller images are enlarged, so 200x100 gives 500x250.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {

        float currentRatio = (float) bitmap.getWidth() / bitmap.getHeight();

        int newWidth;
        int newHeight = maxSize;

        if (currentRatio > maxAspectRatio) {
            newWidth = maxSize;
            newHeight = (int) (maxSize / currentRatio);
        } else {
            newWidth = (int) (currentRatio * maxSize);
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reloads only if a URI is pending and the first permission was granted; anything else
        // shows the toast.
        if (pendingImageUri != null
                && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            cropView.setImageUriAsync(pendingImageUri);
        } else {
            Toast.makeText(this, "Required permissions are not granted", Toast.LENGTH_LONG).show();
        }
    }


    public void showInterstitial() {
        // Show the ad if it's ready, otherwise request a new one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Replaces adRequest with a new request on every call, and each call starts another load.
     */
    private void loadAd() {
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.d("appp load", "loading 1");

    }
}
