/*
 * Lists the photos saved in a folder under the public Pictures directory as a grid, and makes
 * leaving this screen wait for an interstitial ad when one is loaded. onCreate loads the
 * interstitial and banner ads, then calls loadImages. loadImages finds the views and fills the
 * parallel filePaths and fileNames arrays for ImageAdapter. setListeners runs only after that,
 * because it uses the views loadImages found. Tapping a photo stores its path in
 * ApplicationManager and opens FinalActivity, and back finishes the screen; while an interstitial
 * reports loaded, both actions run from its onAdClosed callback instead.
 */
package com.Bravirex.VillagePhotoEditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.AppConstants;
import unnamed.ImageAdapter;
import unnamed.InterstitialAd;

public class MyImageActivity extends Activity {

    private GridView gridView;
    private TextView titleView;
    private LinearLayout backLayout;
    /**
     * Absolute paths in the same order as imageFiles; grid position n in the adapter matches entry
     * n here, which the click listener relies on.
     */
    private String[] filePaths;
    /**
     * File names matching filePaths entry by entry.
     */
    private String[] fileNames;
    /**
     * Contents of the photo folder, sorted before the two arrays are filled so that all three
     * share one order.
     */
    private File[] imageFiles;
    private AdView adView;

    ImageAdapter imageAdapter;

    AppConstants storageHelper;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Application object that carries the chosen image path over to FinalActivity.
     */
    ApplicationManager appManager;
    private String  interstitialAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo);
        // Shared interstitial request; loadAdRequest and showInterstitialAd replace it with a
        // fresh one before each later load.
        adRequest = new AdRequest.Builder().build();
        AdsInitializer.initialize(this, "");
        interstitialAdId=getString(R.string.interstial);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdId);
        interstitialAd.loadAd(adRequest);
        loadAdRequest();
        // The cast only succeeds when the running Application is an ApplicationManager; otherwise
        // a ClassCastException ends onCreate.
        appManager = (ApplicationManager)getApplication();
        adView = findViewById(R.id.adView);
        // The banner gets its own request; the adRequest field keeps the one for the interstitial.
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);
        // Must come before setListeners and the setText call below: gridView, titleView and
        // backLayout are only assigned inside loadImages, so reversing the order would dereference
        // null views.
        loadImages();
        setListeners();
        titleView.setText("My Saved Photos");
    }

    void loadImages() {

        storageHelper = new AppConstants(this);
        gridView = findViewById(R.id.GridList);
        titleView = findViewById(R.id.Title);
        backLayout = findViewById(R.id.imgBack);
        // When storage is unavailable or unreadable, the views are still found, but no adapter is
        // set and filePaths stays null, so the grid stays empty.
        if (storageHelper.isStorageAvailable() && storageHelper.isStorageReadable()) {
            File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME);
            if (!myDir.exists()) {
                if (myDir.mkdirs()) {
                    // A freshly made folder is listed and sorted by File's natural order, which
                    // compares path names rather than dates.
                    imageFiles = myDir.listFiles();
                    filePaths = new String[imageFiles.length];
                    fileNames = new String[imageFiles.length];
                    Log.d("this.listFile.length " + imageFiles.length, "i: " + imageFiles.length);

                    Arrays.sort(imageFiles);
                } else {
                    // The folder could not be made, so it has no files to list.
                    imageFiles = new File[0];
                    filePaths = new String[imageFiles.length];
                    fileNames = new String[imageFiles.length];
                    Log.d("this.listFile.length " + imageFiles.length, "i: " + imageFiles.length);

                    // Newest files first
                    Arrays.sort(imageFiles, new Comparator<File>() {
                        public int compare(File o1, File o2) {

                            if (o1.lastModified() > o2.lastModified()) {
                                return -1;
                            } else if (o1.lastModified() < o2.lastModified()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }

                    });


                }
            } else {
                imageFiles = myDir.listFiles();
                filePaths = new String[imageFiles.length];
                fileNames = new String[imageFiles.length];
                Log.d("this.listFile.length " + imageFiles.length, "i: " + imageFiles.length);

                // Newest files first
                Arrays.sort(imageFiles, new Comparator<File>() {
                    public int compare(File o1, File o2) {

                        // A larger lastModified sorts first: for times 2000 and 1000 this returns
                        // -1, so the 2000 file comes first; equal times return 0, and the stable
                        // object sort keeps their listed order.
                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }

                });


            }
            // Fills both arrays from the sorted files, so index i names the same file in all three
            // arrays.
            for (int i = 0; i < imageFiles.length; i++) {
                Log.d("FilePathStrings[i]: " + i, "i: " + i);
                Log.i("Pre sorted", "File last modified @ : "
                        + new Date(imageFiles[i].lastModified()).toString());
                filePaths[i] = imageFiles[i].getAbsolutePath();
                fileNames[i] = imageFiles[i].getName();

            }

            Log.d("FilePathStrings[i]: " + filePaths, "FileNameStrings[i]: " + fileNames);


            // The adapter gets the same arrays that the click handler later indexes by grid
            // position.
            imageAdapter = new ImageAdapter(this, filePaths, fileNames);
            gridView.setAdapter(imageAdapter);
        }

    }

    void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts a fresh interstitial load on every tap, before checking whether one is
                // already loaded.
                loadAdRequest();
                if(interstitialAd.isLoaded()) {
                    showInterstitialAd();
                    // Navigation is deferred to onAdClosed, so FinalActivity opens only after the
                    // user dismisses the ad.
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            Log.i("Ads", "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Log.i("Ads", "onAdFailedToLoad");
                        }

                        @Override
                        public void onAdOpened() {
                            Log.i("Ads", "onAdOpened");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            Log.i("Ads", "onAdLeftApplication");
                        }

                        @Override
                        public void onAdClosed() {
                            Log.i("Ads", "onAdClosed");
                            // position is captured from onItemClick, so the path used is the one
                            // tapped before the ad appeared.
                            appManager.setImagePath(filePaths[position]);
                            startActivity(new Intent(MyImageActivity.this, FinalActivity.class));
                            // Queues the next interstitial for a later tap or back press.
                            loadAdRequest();
                        }
                    });
                }
                else{
                    // With no loaded ad, the photo opens at once.
                    appManager.setImagePath(filePaths[position]);
                    startActivity(new Intent(MyImageActivity.this, FinalActivity.class));

                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back control goes through the same ad path as the system back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // super is not called: finish() runs directly when no ad is loaded, or from onAdClosed
        // after the ad is dismissed.
        loadAdRequest();
        if(interstitialAd.isLoaded()) {
            showInterstitialAd();
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    Log.i("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.i("Ads", "onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    Log.i("Ads", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {
                    Log.i("Ads", "onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    Log.i("Ads", "onAdClosed");
                    loadAdRequest();
                    finish();
                }
            });
        }
        else{
            finish();
        }
    }


    public void showInterstitialAd() {
        // Show the ad if it's ready; otherwise reload it unless it is already loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }
  /**
   * Replaces adRequest with a new request and starts a load; called at creation, on each tap and
   * back press, and after an ad closes.
   */
  private void loadAdRequest(){
      adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
      Log.d("appp load","loading 1");
  }
}
