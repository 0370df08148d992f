/*
 * Shows the picture handed over in AppState.sharedBitmap and lets the user preview filter effects,
 * then save, share, set as wallpaper, open the image folder or go home. onCreate reads the screen
 * size, wires up the views, builds a row of effect thumbnails from a small copy of the picture,
 * starts loading an interstitial ad and registers every click handler. Tapping a thumbnail stores
 * its index, and applyEffects rebuilds a filter chain over the untouched sourceBitmap and shows
 * the result in backImage. Save, share and wallpaper each capture saveLayout's drawing cache, so
 * what they write is the layout as rendered on screen. Save, home-without-saving and folder show
 * the interstitial first when one is loaded and do their work in onAdClosed; otherwise they act at
 * once.
 */
package com.Bravirex.VillagePhotoEditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AdEvents;
import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.BrightnessFilter;
import unnamed.ContrastFilter;
import unnamed.EffectThumbnailView;
import unnamed.FilterChain;
import unnamed.FilterPreviewLoader;
import unnamed.ImageFilterPipeline;
import unnamed.InEditStickerView;
import unnamed.InEditView;
import unnamed.InterstitialAd;

public class shareViewActivity extends Activity implements  View.OnClickListener, View.OnTouchListener {

	/**
	 * 50 dp converted to pixels in onCreate; at a display density of 2.0 this is 100 px.
	 */
	int buttonSize;
	/**
	 * Row that receives the thumbnails: the unfiltered one first, then one for each filter index.
	 */
	LinearLayout bottomLayout; 
	LinearLayout menuLayout; 
	AlertDialog.Builder dialogBuilder;

	//-----Ads Section-----------
	private InterstitialAd interstitialAd;
	/**
	 * Ad unit id read from the string resource interstial in onCreate.
	 */
	private String interstitialAdId;
	/**
	 * Replaced by a freshly built request every time loadAdRequest or showInterstitialAd starts a
	 * load.
	 */
	private AdRequest adRequest;
	//-----Ads Ends-----------

	final Context context = this;

	private RelativeLayout drawLayout;
	/**
	 * The view whose drawing cache is captured by save, share and set-wallpaper, so all three
	 * output whatever it shows at that moment.
	 */
	private RelativeLayout saveLayout;
	private HorizontalScrollView scrollView;
	private LayoutInflater inflater;
	private ActionBar.LayoutParams layoutParams;
	private ImageView folderButton, effectsButton, shareButton,
	wallsetButton,colorButton, saveButton, homeButton;
	private ImageView backImage;
	private WallpaperManager wallpaperManager;
	private Bitmap wallpaperBitmap;
	private InEditView inEditView;

	/**
	 * Static, so they hold the metrics read by the most recently created instance of this
	 * activity.
	 */
	static int screenWidth, screenHeight;

	private FilterPreviewLoader filterPreviewLoader;
	/**
	 * -1 selects the unfiltered picture; 0 to 25 index the loader's filters. It is read only by
	 * applyEffects, which runs only after a thumbnail tap has set it.
	 */
	private int selectedEffect;
	/**
	 * Every effect is applied to this bitmap rather than to the previous result, so picking a new
	 * effect replaces the old one instead of stacking on it.
	 */
	private Bitmap sourceBitmap;

	private ImageView effectImage;

	public static int selectedPosition = -1;
	public static int previousPosition = -1;

	public static ArrayList<View> editViews;
	private InEditStickerView inEditStickerView;

	/**
	 * Absolute path of the last successful save; it stays empty until saveImage writes a file.
	 */
	private String savedPath = "";

	/**
	 * Status bar height in pixels, or 0 when the platform resource is not found.
	 */
	int statusBarHeight;

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The no-title feature is requested before setContentView, because Android accepts window
	    // features only before content is added.
	    getWindow().setFormat(PixelFormat.TRANSLUCENT);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    statusBarHeight = getStatusBarHeight();

	    DisplayMetrics display = new DisplayMetrics();
	    // Pixel size of the default display, used for the static screenWidth and screenHeight.
	    getWindowManager().getDefaultDisplay().getMetrics(display);

	    screenWidth = display.widthPixels;
	    screenHeight = display.heightPixels;
	    Log.d("mSetwidth" + screenWidth, "mSetwidth " + screenWidth);

	    setContentView(R.layout.startview);

	    buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
	            getResources().getDisplayMetrics());

	    filterPreviewLoader = new FilterPreviewLoader(getApplicationContext());
	    effectImage = findViewById(R.id.effect_img);
	    bottomLayout = findViewById(R.id.linBottom1);
	    dialogBuilder = new AlertDialog.Builder(this);


	    saveLayout = findViewById(R.id.rlsave);
	    backImage = findViewById(R.id.back_img);

	    saveButton = findViewById(R.id.save);
	    wallsetButton = findViewById(R.id.wallset);
	    colorButton = findViewById(R.id.color);
	    shareButton = findViewById(R.id.share);

	    homeButton = findViewById(R.id.Home);

	    editViews = new ArrayList<>();
	    drawLayout = findViewById(R.id.relAllDraw);
	    menuLayout = findViewById(R.id.layout_menu);

	    inflater = LayoutInflater.from(getBaseContext());


	    // Full width and a fixed height of 100 raw pixels, not dp.
	    layoutParams = new ActionBar.LayoutParams(
	            ActionBar.LayoutParams.MATCH_PARENT, 100);

	    effectsButton = findViewById(R.id.effects);
	    folderButton = findViewById(R.id.myfolder);
	    scrollView = findViewById(R.id.horizontalScrollView1);
		effectsButton.setBackgroundResource(R.drawable.bgstickers);
	    // Shrinks to 90% around the view's centre over 150 ms. With 3 repeats in reverse mode it
	    // runs 4 times (shrink, grow, shrink, grow), which is 600 ms in all and ends at full size.
	    scaleAnim = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
	            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
	            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
	    scaleAnim.setDuration(150);
	    scaleAnim.setInterpolator(new LinearInterpolator());
	    scaleAnim.setRepeatCount(3);
	    scaleAnim.setRepeatMode(Animation.REVERSE);

	    // The view and sourceBitmap start from the same bitmap object taken from AppState.
	    backImage.setImageBitmap(AppState.sharedBitmap);
	    sourceBitmap = AppState.sharedBitmap;
	    scrollView.setVisibility(View.VISIBLE);

	    // Thumbnails are built from a copy that fits in 150 px. A 3000x2000 picture gives ratio
	    // min(0.05, 0.075) = 0.05, so each thumbnail source is 150x100.
	    addThumbnails(scaleBitmap(sourceBitmap, 150, false));

	    adRequest = new AdRequest.Builder().build();
	    AdsInitializer.initialize(this,"");

	    interstitialAdId = getString(R.string.interstial);
	    interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(interstitialAdId);
	    interstitialAd.loadAd(adRequest);
	    loadAdRequest();

	    // Before capturing, setInEdit(false) is called on each in-edit view that exists. When an
	    // ad is loaded the save runs from onAdClosed, after the user dismisses the ad; otherwise
	    // it runs at once.
	    saveButton.setOnClickListener(new Button.OnClickListener() {
	        @Override
	        public void onClick(View v) {

	            if (inEditStickerView != null)
	                inEditStickerView.setInEdit(false);
	            if (inEditView != null)
	                inEditView.setInEdit(false);

	            loadAdRequest();
	            if (interstitialAd.isLoaded()) {
	                showInterstitialAd();
	                interstitialAd.setAdListener(new AdListener() {

	                    @Override
	                    public void onAdLoaded() {
	                        Log.i("Ads", "onAdLoaded");

	                    }

	                    @Override
	                    public void onAdFailedToLoad(int errorCode) {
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

	                        saveImage();
	                        loadAdRequest();
	                    }
	                });

	            } else {
	                saveImage();
	            }

	        }
	    });


	    // Asks whether to save before going home. The first button saves and leaves, the second
	    // leaves without saving (after an ad when one is loaded), and the third only closes the
	    // dialog.
	    homeButton.setOnClickListener(new Button.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            final Dialog dialog = new Dialog(shareViewActivity.this);
	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.exit);
	            TextView msgTxt = dialog.findViewById(R.id.textView);
	            msgTxt.setText("Do you want to save this Image ?");
	            msgTxt.setGravity(Gravity.CENTER);
	            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	            dialog.setCancelable(true);

	            Button dialogButton = dialog.findViewById(R.id.button);
	            Button dialogButton1, dialogButton2;
	            dialogButton1 = dialog.findViewById(R.id.button1);
	            dialogButton2 = dialog.findViewById(R.id.button2);
	            dialogButton.setOnClickListener(new View.OnClickListener() {

	                @SuppressLint("WrongConstant")
	                public void onClick(View v) {
	                    saveImage();
	                    dialog.cancel();
	                    Intent i = new Intent(getApplicationContext(),
	                            SplashActivity.class);
	                    // CLEAR_TOP finishes every activity above an existing SplashActivity in
	                    // the task, so the user returns to it rather than stacking a new copy on
	                    // top.
	                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    startActivity(i);
	                    // Ends this screen as well, so back from the splash screen does not return
	                    // here.
	                    finish();
	                }
	            });

	            dialogButton1.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View view) {
	                    exitAllowed = false;
	                    dialog.cancel();
	                    loadAdRequest();

	                    if (interstitialAd.isLoaded()) {
	                        showInterstitialAd();
	                        interstitialAd.setAdListener(new AdListener() {

	                            @Override
	                            public void onAdLoaded() {
	                                Log.i("Ads", "onAdLoaded");

	                            }

	                            @Override
	                            public void onAdFailedToLoad(int errorCode) {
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

	                                Intent intent = new Intent(
	                                        getApplicationContext(), SplashActivity.class);
	                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                startActivity(intent);
	                                loadAdRequest();
	                            }
	                        });

	                    } else {
	                        Intent intent = new Intent(getApplicationContext(),
	                                SplashActivity.class);
	                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(intent);
	                    }
	                }
	            });

	            dialogButton2.setOnClickListener(new View.OnClickListener() {

	                public void onClick(View view) {
	                    dialog.cancel();
	                }
	            });

	            dialog.show();
	        }
	    });


	    // Opens MyImageActivity, after the interstitial when one is loaded. Both paths apply the
	    // same permission check before starting it.
	    folderButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {

	            loadAdRequest();

	            if (interstitialAd.isLoaded()) {
	                showInterstitialAd();
	                interstitialAd.setAdListener(new AdListener() {

	                    @Override
	                    public void onAdLoaded() {
	                        Log.i("Ads", "onAdLoaded");

	                    }

	                    @Override
	                    public void onAdFailedToLoad(int errorCode) {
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

	                        Intent intentFolder;
	                        // Permissions are requested when CAMERA or READ_EXTERNAL_STORAGE is
	                        // missing. Once both are granted, or below API 23, the folder screen
	                        // opens directly. The request path, with request code 112, does not
	                        // open the folder itself.
	                        if (Build.VERSION.SDK_INT >= 23 &&
	                                (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
	                                ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
	                            ActivityCompat.requestPermissions(shareViewActivity.this
	                                    , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
	                                    , 112);
	                        } else {
	                            // CLEAR_TOP plus the EXIT extra set to true; what MyImageActivity
	                            // does with the extra is decided there.
	                            intentFolder = new Intent(shareViewActivity.this, MyImageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true);
	                            startActivity(intentFolder);
	                        }

	                        loadAdRequest();
	                    }
	                });
	            } else {
	                Intent intentFolder;

	                // Same rule as the ad-closed path. The request happens when either
	                // permission is missing, and on that path the folder screen is not started
	                // here.
	                if (Build.VERSION.SDK_INT >= 23 &&
	                        (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
	                        ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
	                    ActivityCompat.requestPermissions(shareViewActivity.this
	                            , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}
	                            , 112);

	                } else {
	                    intentFolder = new Intent(shareViewActivity.this, MyImageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true);
	                    startActivity(intentFolder);
	                }
	            }

	        }
	    });

	    // Sets the rendered saveLayout as the system wallpaper. Offset steps of 1 and desired
	    // dimensions equal to the bitmap size are set first. A toast reports success or
	    // IOException, and the drawing cache is turned off afterwards.
	    wallsetButton.setOnClickListener(new Button.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // With the cache enabled, getDrawingCache renders the layout into a bitmap;
	            // turning it off at the end lets the view drop that bitmap once it is no longer
	            // needed.
	            saveLayout.setDrawingCacheEnabled(true);
	            wallpaperBitmap = saveLayout.getDrawingCache();
	            wallpaperManager = WallpaperManager
	                    .getInstance(getApplicationContext());

	            wallpaperManager.setWallpaperOffsetSteps(1F, 1F);
	            wallpaperManager.suggestDesiredDimensions(
	                    wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());

	            try {
	                wallpaperManager.setBitmap(wallpaperBitmap);
	                toast = Toast.makeText(getApplicationContext(), "Setwall Done", Toast.LENGTH_SHORT);
	            } catch (IOException e) {
	                toast = Toast.makeText(getApplicationContext(), "Setwall Failed", Toast.LENGTH_SHORT);
	            }
	            toast.show();
	            saveLayout.setDrawingCacheEnabled(false);
	        }
	    });

	    shareButton.setOnClickListener(new Button.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            saveLayout.setDrawingCacheEnabled(true);
	            Bitmap bitmap = saveLayout.getDrawingCache();
	            // Every share writes to the same DCIM/Camera/image.jpg and replaces the previous
	            // file. If writing fails, nothing is shared.
	            File file = new File(Environment.getExternalStorageDirectory()
	                    .getAbsolutePath() + "/DCIM/Camera/image.jpg");
	            try {
	                file.createNewFile();
	                FileOutputStream fout = new FileOutputStream(file);
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
	                fout.close();

	            } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(getApplicationContext(), "Share Failed", Toast.LENGTH_SHORT).show();
	                saveLayout.setDrawingCacheEnabled(false);
	                return;
	            }
	            Intent share = new Intent(Intent.ACTION_SEND);
	            share.setType("image/*");
	            share.putExtra(Intent.EXTRA_TEXT,
	                    "http://play.google.com/store/apps/details?id="
	                            + getPackageName());
	            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	            startActivity(Intent.createChooser(share, "Share via"));
	            saveLayout.setDrawingCacheEnabled(false);

	        }
	    });


	    // Shows the thumbnail row again and stores the currently shown image in
	    // AppState.sharedBitmap. sourceBitmap is unchanged, so later effects are still applied to
	    // the original picture.
	    effectsButton.setOnClickListener(new View.OnClickListener() {


	        @Override
	        public void onClick(View view) {

				effectsButton.setBackgroundResource(R.drawable.bgstickers);
	            scrollView.setVisibility(View.VISIBLE);
	            refreshBackImage();
	        }
	    });

	    AppState.tempBitmap = null;

	}

	/**
	 * Captures what backImage currently renders, including any filtered result set by showBitmap,
	 * and copies it with createBitmap over its full width and height. The copy becomes both
	 * AppState.sharedBitmap and the image shown. The cache is disabled only after the copy is
	 * taken.
	 */
	public void refreshBackImage() {

	    backImage.setDrawingCacheEnabled(true);
	    backImage.buildDrawingCache();
	    AppState.sharedBitmap = backImage.getDrawingCache();
	    AppState.sharedBitmap = Bitmap.createBitmap(AppState.sharedBitmap, 0, 0, AppState.sharedBitmap.getWidth(), AppState.sharedBitmap.getHeight());
	    backImage.setImageBitmap(AppState.sharedBitmap);
	    backImage.setDrawingCacheEnabled(false);
	}

	@SuppressLint("WrongConstant")
	public String saveImage() {

	    // Returns null when the Pictures subdirectory cannot be created or the file cannot be
	    // written; otherwise the path, which is also stored in savedPath.
	    String currentPhotoPath = null;
	    saveLayout.setDrawingCacheEnabled(true);

	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstants.FOLDER_NAME);

	    // If the folder is missing and mkdirs fails, nothing is written and the method returns
	    // null.
	    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
	        Log.d("MyCameraApp", "failed to create directory");
	    } else {
	        // The name is IMG_ plus an 8-digit date, an underscore and a 6-digit time, then .jpg.
	        // Two saves within the same second get the same name, and the second write replaces
	        // the first file.
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

			Log.e("PATH", mediaFile.getAbsolutePath());

	        saveLayout.setDrawingCacheEnabled(true);
	        savedBitmap = saveLayout.getDrawingCache();

	        try {
	            FileOutputStream fos = new FileOutputStream(mediaFile);
	            savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

	            saveLayout.setDrawingCacheEnabled(false);

	            // The success toast appears once compress has returned, before the stream is
	            // flushed and closed.
	            Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();

	            fos.flush();
	            fos.close();
	        } catch (FileNotFoundException e) {
				Log.e("GREC", e.getMessage(), e);
	            Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
	            return currentPhotoPath;
	        } catch (IOException e) {
				Log.e("GREC", e.getMessage(), e);
	            Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
	            return currentPhotoPath;
	        }

	        // Set only after a successful write, so a failed save leaves the previous path in
	        // place.
	        savedPath = mediaFile.getAbsolutePath();

	        // Asks the media scanner to index the new file so gallery apps can list it; the
	        // callback only logs the scanned path and URI.
	        MediaScannerConnection.scanFile(context,
	                new String[]{mediaFile.getAbsolutePath()},
	                null,
	                new MediaScannerConnection.OnScanCompletedListener() {
	                    public void onScanCompleted(String path, Uri uri) {
	                        Log.i("ExternalStorage", "Scanned " + path + ":");
	                        Log.i("ExternalStorage", "-> uri=" + uri);
	                    }
	                }); 
	        currentPhotoPath = mediaFile.getAbsolutePath();
	    }
	    return currentPhotoPath;
	}


	/**
	 * Scales so the longer side equals targetLength while keeping the aspect ratio. Smaller
	 * pictures are enlarged: 100x50 with a target of 150 gives ratio min(1.5, 3) = 1.5, so 150x75.
	 * The filter flag is passed to createScaledBitmap and turns bilinear filtering on or off.
	 */
	public static Bitmap scaleBitmap(Bitmap sourceBitmap, float targetLength, boolean filter) {

	    final float ratio = Math.min(
	            targetLength / sourceBitmap.getWidth(),
	            targetLength / sourceBitmap.getHeight());

	    final int width = Math.round(sourceBitmap.getWidth() * ratio);
	    final int height = Math.round(sourceBitmap.getHeight() * ratio);
	    return Bitmap.createScaledBitmap(
	            sourceBitmap,
	            width,
	            height,
				filter);
	}


	/**
	 * The first thumbnail has a null filter and reports -1, which shows the unfiltered picture.
	 * The same EffectThumbnailView instance sets up every thumbnail in the row.
	 */
	private void addThumbnails(Bitmap bitmap) {

	    final EffectThumbnailView effectThumbnailView = new EffectThumbnailView(getApplicationContext());
	    ImageView thumbnailView = effectThumbnailView.setup(bitmap, null, createClickListener(-1));
	    thumbnailView.setMaxWidth(50);
	    bottomLayout.addView(thumbnailView);
	    thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
	    thumbnailView.setPadding(5,5,5,5);

	    // one thumbnail for each of the loader's 26 filters
	    for (int i=0; i < 26; i++)
	    {

	        addThumbnail(effectThumbnailView, bitmap, i);
	    }

	}

	/**
	 * The chain order is the selected filter (when not -1), then brightness, then contrast, using
	 * the field values 0 and 1. The pipeline runs on sourceBitmap, and its result is read right
	 * after apply() and shown.
	 */
	void applyEffects()
	{
	    final FilterChain filterChain = new FilterChain();
	    if (selectedEffect != -1)
	        filterChain.addFilter(filterPreviewLoader.getFilter(selectedEffect));

	    filterChain.addFilter(new BrightnessFilter(brightness));
	    filterChain.addFilter(new ContrastFilter(contrast));

	    final ImageFilterPipeline effectFilter = new ImageFilterPipeline(this);
	    effectFilter.setSourceBitmap(sourceBitmap);
	    effectFilter.setFilterChain(filterChain);

	    effectFilter.apply();

	    showBitmap(effectFilter.getResult());
	}

	/**
	 * Builds the thumbnail with filter number position, gives it 5 px padding and the edit
	 * background, and adds it to the bottom row.
	 */
	public void addThumbnail(EffectThumbnailView effectThumbnailView, Bitmap bitmap, int position) {
	    final ImageView thumb = effectThumbnailView.setup(bitmap, filterPreviewLoader.getFilter(position), createClickListener(position));
	    thumb.setMaxWidth(50);
	    thumb.setPadding(5, 5, 5, 5);
	    addEditView(thumb);
	}

	/**
	 * The lambda captures position, so each thumbnail reports its own index when tapped.
	 */
	private View.OnClickListener createClickListener(int position) {
	    return view -> onEffectSelected(position, view);
	}

	private float brightness = 0;
	private float contrast = 1;

	/**
	 * Only the index is stored. The tapped view is passed in but not used, and the preview is
	 * rebuilt from scratch each time.
	 */
	public void onEffectSelected(int effect, View effectThumb) {
	    selectedEffect = effect;
	    applyEffects();
	}

	void showBitmap(Bitmap bitmap)
	{
	    backImage.setImageBitmap(bitmap);
	}

	public void addEditView(ImageView thumb) {
	    thumb.setBackgroundResource(R.drawable.edit_bacground);
	    bottomLayout.addView(thumb);
	}


	/**
	 * Looks up the platform's status_bar_height dimension. getIdentifier returns 0 when no such
	 * resource exists, which leaves the result at 0.
	 */
	private int getStatusBarHeight() {
	    int result = 0;
	    int resourceId = getResources().getIdentifier("status_bar_height",
	            "dimen", "android");
	    if (resourceId > 0) {
	        result = getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}

	private Bitmap savedBitmap;
	/**
	 * When true, back finishes the activity at once without the save dialog.
	 */
	boolean exitAllowed = false;
	AdEvents.Callback adEventsCallback = new AdEvents.Callback() {};
	AdEvents.Callback secondAdEventsCallback = new AdEvents.Callback() {};

	/**
	 * Both AppState flags are set before the dialog appears, so they stay set even when the user
	 * cancels. The dialog offers save then finish, finish without saving, or just close.
	 */
	@Override
	public void onBackPressed() {
	    AppState.exitRequested = true;
	    AppState.backRequested = true;
	    if (exitAllowed)
	        finish();
	    else {
	        final Dialog dialog = new Dialog(shareViewActivity.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.exit);
	        TextView msgTxt = dialog.findViewById(R.id.textView);
	        msgTxt.setText("Do you want to save this Image ?");
	        msgTxt.setGravity(Gravity.CENTER);

	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.setCancelable(true);
	        Button dialogButton = dialog.findViewById(R.id.button);
	        Button dialogButton1, dialogButton2;
	        dialogButton1 = dialog.findViewById(R.id.button1);
	        dialogButton2 = dialog.findViewById(R.id.button2);
	        dialogButton.setOnClickListener(new View.OnClickListener() {

	            public void onClick(View v) {
	                saveImage();
	                dialog.cancel();
	                finish();

	            }
	        });

	        dialogButton1.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {
	                exitAllowed = false;
	                dialog.cancel();
	                finish();
	            }
	        });

	        dialogButton2.setOnClickListener(new View.OnClickListener() {


	            @Override
	            public void onClick(View view) {

	                dialog.cancel();

	            }
	        });

	        dialog.show();

	    }

	}

	private Animation scaleAnim;
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Has the public void (View) signature that a layout's android:onClick attribute needs, and
	 * routes to the same back handling.
	 */
	public void BackPressed(View v) {
		onBackPressed();
	}

	/**
	 * Shows the ad when one is loaded. Otherwise it starts a new load unless one is already in
	 * progress, so a later call may find an ad ready.
	 */
	public void showInterstitialAd() {

		// Show ads if they're loaded
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();

			return;
		}

		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}

	}

	/**
	 * Builds a fresh request and starts a load. It is called before each isLoaded check and again
	 * after an ad closes, to keep an ad available for the next action.
	 */
	private void loadAdRequest()
	{
		adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		Log.d("appp load", "loading 1");
	}

	//-----Ads Ends-----------
	private Toast toast = null;
}
