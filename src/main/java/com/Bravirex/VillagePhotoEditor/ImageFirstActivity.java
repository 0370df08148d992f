/*
 * Runs the first editing screen, where a cropped image is shown in an ImageEditorView and the user
 * can magic-erase by colour, erase, repair or zoom before moving on. onCreate starts loading an
 * interstitial ad, binds the views, registers a one-shot global layout listener and wires the
 * buttons. The editor is built only after the first layout pass has measured the main layout. That
 * listener decodes profile.png, either from the folder named by the "cropfile" extra or from the
 * private imageDir, and then calls initEditor. initEditor scales the bitmap, builds the editor and
 * calls setupTabs to wire the tabs and seek bars. Done stores the result in AppState and opens
 * EditImageActivity, and Back returns RESULT_CANCELED; either one may show the interstitial first.
 */
package com.Bravirex.VillagePhotoEditor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.AppState;
import unnamed.ImageEditorView;
import unnamed.InterstitialAd;
import unnamed.ScreenUtils;

/**
 * Screen state lives in fields, because the editor, the bitmap and the layout sizes are filled in
 * asynchronously after onCreate returns.
 */
public class ImageFirstActivity extends AppCompatActivity {

    /**
     * Stays null until the runnable posted by initEditor creates it. setupTabs, resetThreshold and
     * the undo, redo and reset handlers all call it directly.
     */
    ImageEditorView editorView;
    boolean isReady =true;
    private TextView smoothText;
    private TextView offsetText;
    private TextView autoEraseCountText;
    private TextView eraseSizeText;
    private TextView eraseSizeMessage;
    private SeekBar smoothSeekBar;
    private SeekBar offsetSeekBar;
    private SeekBar eraseSizeSeekBar;
    private SeekBar autoEraseSeekBar;
    private TabLayout tabLayout;


    /**
     * Starts as AppState.croppedImage, is replaced by the bitmap decoded from profile.png, and
     * finally by the scaled copy made in initEditor.
     */
    Bitmap bitmap;
    /**
     * Width of the scaled bitmap after its height is set to AppState.editHeight, keeping the
     * aspect ratio.
     */
    int scaledWidth = 0;
    /**
     * Measured height of mainLayout from the first layout pass; it caps the image height and
     * becomes the editor view's height.
     */
    int viewHeight = 0;
    int screenWidth;
    /**
     * Set in initEditor to 110 dp and 60 dp converted to pixels.
     */
    int maxBrushPx;
    int minBrushPx;
    /**
     * Copied from viewHeight in initEditor and passed as the editor view's height.
     */
    int editorHeight;

    double density;
    /**
     * Replaced by a freshly built request each time an ad load starts.
     */
    private AdRequest adRequest;
    private String interstitialUnitId;
    private InterstitialAd interstitialAd;

    private RelativeLayout headerLayout, mainLayout;
    private LinearLayout eraseHeader, bottomLayout, autoErasePanel, erasePanel, backButton, doneButton;
    private TextView titleText;
    private ImageView undoButton, redoButton, resetButton;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_first);

        adRequest = new AdRequest.Builder().build();
        AdsInitializer.initialize(this, "");


        // If opening profile.png later throws, the exception is caught and bitmap keeps this
        // value.
        bitmap = AppState.croppedImage;
        interstitialUnitId = getString(R.string.interstial);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialUnitId);
        // A load starts here and loadAdRequest immediately starts another with a new request.
        interstitialAd.loadAd(adRequest);
        loadAdRequest();


        // Views must be bound first, because setupLayoutListener reads mainLayout and setupButtons
        // reads the button fields.
        initViews();
        setupLayoutListener();
        setupButtons();

    }

    /**
     * Binds every view field by id, so it must run before any method that touches those fields.
     */
    public void initViews() {

        headerLayout = findViewById(R.id.header);
        titleText = findViewById(R.id.TitleText);
        eraseHeader = findViewById(R.id.lnvEraseHeader);
        offsetText = findViewById(R.id.OffsetNo);
        smoothText = findViewById(R.id.txtSmoothNO);
        offsetSeekBar = findViewById(R.id.seek_Offset);
        backButton = findViewById(R.id.imgBack);
        doneButton = findViewById(R.id.Done);
        mainLayout = findViewById(R.id.mainLayout);
        bottomLayout = findViewById(R.id.lnvBottomLayout);
        autoErasePanel = findViewById(R.id.lnvAutoErase);
        autoEraseCountText = findViewById(R.id.txtAutoEraseCount);
        autoEraseSeekBar = findViewById(R.id.sb_AutoErasePortion);
        erasePanel = findViewById(R.id.lnvErase);
        eraseSizeText = findViewById(R.id.EraseSizeNo);
        eraseSizeSeekBar = findViewById(R.id.EraseSize);
        smoothSeekBar = findViewById(R.id.seek_Smooth);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        resetButton = findViewById(R.id.reset);
        tabLayout = findViewById(R.id.simpleTabLayout);
        eraseSizeMessage = findViewById(R.id.EraseSizeMsg);


        // Undo and redo start disabled and dimmed to 0.3 alpha until updateUndoButton and
        // updateRedoButton enable them from the editor's history.
        undoButton.setEnabled(false);
        undoButton.setAlpha(0.3f);

        redoButton.setEnabled(false);
        redoButton.setAlpha(0.3f);
    }

    /**
     * Called from initEditor's posted runnable once editorView exists. The tabs are added in the
     * order Magic, Erase, Repair, Zoom, and the switch below relies on those positions 0 to 3.
     */
    private void setupTabs() {

        try {
            TabLayout.Tab tabAuto = tabLayout.newTab();
            tabAuto.setText(getResources().getString(R.string.Magic));

            tabAuto.setIcon(R.drawable.magic_effect);
            tabLayout.addTab(tabAuto);

            TabLayout.Tab tabNormalErase = tabLayout.newTab();
            tabNormalErase.setText(getString(R.string.Erase));
            tabNormalErase.setIcon(R.drawable.erase);
            tabLayout.addTab(tabNormalErase);
            tabNormalErase.select();

            TabLayout.Tab tabRepair = tabLayout.newTab();
            tabRepair.setText(getString(R.string.Repair));
            tabRepair.setIcon(R.drawable.rapair);
            tabLayout.addTab(tabRepair);

            TabLayout.Tab tabZoom = tabLayout.newTab();
            tabZoom.setText(getString(R.string.Zoom));
            tabZoom.setIcon(R.drawable.zoom);
            tabLayout.addTab(tabZoom);

            // Mode 0 is the plain erase mode, the one the Erase tab's case sets.
            editorView.setMode(0);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each case sets the editor mode and shows one of the two panels,
                    // autoErasePanel for Magic and erasePanel for the other three tabs.
                    switch (tab.getPosition()) {

                        case 0:
                            editorView.setMode(ImageEditorView.MODE_MAGIC);
                            // Entering Magic puts the threshold slider and the editor's threshold
                            // back to zero.
                            resetThreshold();
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Select Color You Want Erase");
                            eraseHeader.setVisibility(View.GONE);
                            autoErasePanel.setVisibility(View.VISIBLE);
                            erasePanel.setVisibility(View.GONE);
                            break;

                        case 1:
                            editorView.setMode(0);
                            titleText.setVisibility(View.GONE);
                            eraseHeader.setVisibility(View.VISIBLE);
                            autoErasePanel.setVisibility(View.GONE);
                            erasePanel.setVisibility(View.VISIBLE);
                            eraseSizeMessage.setText("Eraser Brush Size :");
                            break;

                        case 2:
                            editorView.setMode(ImageEditorView.MODE_REPAIR);
                            titleText.setVisibility(View.GONE);
                            eraseHeader.setVisibility(View.VISIBLE);
                            autoErasePanel.setVisibility(View.GONE);
                            erasePanel.setVisibility(View.VISIBLE);
                            eraseSizeMessage.setText("Repair Brush Size :");
                            break;

                        case 3:
                            editorView.setMode(ImageEditorView.MODE_ZOOM);
                            titleText.setVisibility(View.VISIBLE);
                            eraseHeader.setVisibility(View.GONE);
                            autoErasePanel.setVisibility(View.GONE);
                            // Zoom keeps the brush panel visible while hiding the erase header.
                            erasePanel.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText("Zoom & Move");
                            break;

                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label shows progress divided by 4, so progress 20 shows "05". Only mode
                    // 0 and repair pass the raw progress to setCircleSpace; in magic or zoom only
                    // the label changes.
                    offsetText.setText(String.format("%02d", progress / 4));
                    if (editorView.getMode() == 0 ||
                            ImageEditorView.MODE_REPAIR == editorView.getMode())
                    {
                        editorView.setCircleSpace(progress);
                        Log.e("OFFSET", progress + "");
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            eraseSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label halves the progress, so progress 50 shows "25", while the editor
                    // receives the raw 50.
                    eraseSizeText.setText(String.format("%02d", progress / 2));
                    editorView.setEraseOffset(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            smoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label halves the progress as well, so progress 5 shows "02" from integer
                    // division.
                    smoothText.setText(String.format("%02d", progress / 2));
                    editorView.setEraseSmooth(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            autoEraseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The threshold is the raw progress value. In magic or smart mode the fill is
                    // recomputed on every change, and refresh redraws in every mode.
                    autoEraseCountText.setText(String.format("%02d", seekBar.getProgress()));
                    editorView.setMagicThreshold(seekBar.getProgress());

                    if (editorView.getMode() == ImageEditorView.MODE_MAGIC) {
                        editorView.applyMagic();
                    } else if (editorView.getMode() == ImageEditorView.MODE_SMART) {
                        editorView.applySmart();
                    }
                    editorView.refresh();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Runs the onReady hook and then pushes starting values into the editor.
            onReady();
            eraseSizeSeekBar.setProgress(50);
            smoothSeekBar.setProgress(5);
            editorView.setEraseOffset(eraseSizeSeekBar.getProgress());
            editorView.setEraseSmooth(smoothSeekBar.getProgress());
            // These labels are set without the two-digit format the listeners use, so 50 shows
            // "25" and 5 shows "2" until a slider moves.
            eraseSizeText.setText("" + (eraseSizeSeekBar.getProgress() / 2));
            Log.e("TAG", "sb_offset:==>" + (offsetSeekBar.getProgress() / 2));
            // Replaces the circle space of 20 set in initEditor with whatever the offset slider
            // currently holds.
            editorView.setCircleSpace(offsetSeekBar.getProgress());
            offsetText.setText("" + (offsetSeekBar.getProgress() / 4));
            smoothText.setText("" + (smoothSeekBar.getProgress() / 2));

            // The filled part takes the theme seek colour, and the track and thumb turn white.
            tintSeekBar(smoothSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            tintSeekBar(offsetSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            tintSeekBar(eraseSizeSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            tintSeekBar(autoEraseSeekBar, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaves the auto-erase slider and the editor's magic threshold at zero once setup ends.
        resetThreshold();
    }

    /**
     * Waits for the first global layout so that mainLayout has a measured height before the bitmap
     * is sized against it.
     */
    private void setupLayoutListener() {
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener needs JELLY_BEAN; on older versions the whole
                    // body, including editor creation, is skipped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself first, so loading and initEditor run once
                        // even though layout passes repeat.
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        viewHeight = mainLayout.getMeasuredHeight();
                        Log.e("TAG", "relative height view tree:==>" + viewHeight);

                        Log.e("TAG", "isAlive baaar");
                        // The extra names a directory and the image is read from profile.png
                        // inside it.
                        if (getIntent().hasExtra("cropfile")) {
                            try {
                                FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"));
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                            Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());
                            initEditor();
                        } else {
                            try {
                                // Without the extra, profile.png is read from the app's private
                                // imageDir, which getDir creates if it does not exist.
                                FileInputStream in = new FileInputStream(new File(new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE),
                                        "profile.png"));
                                bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            initEditor();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wires Done, Back, Undo, Redo and Reset. It uses only the bound view fields, so it can run
     * before the editor exists.
     */
    public void setupButtons() {


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited bitmap is handed over through AppState before any navigation, and
                // both flags are cleared for the next screen.
                AppState.currentBitmap = editorView.getResultBitmap();
                AppState.isEdited = false;
                AppState.isSaved = false;
                loadAdRequest();
                // When an ad is ready it is shown and navigation waits for onAdClosed; otherwise
                // the next screen opens at once and this one finishes.
                if (interstitialAd.isLoaded()) {
                    showInterstitialThenProceed();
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
                            // After the ad closes this path starts EditImageActivity without
                            // calling finish, so this screen stays on the back stack.
                            startActivity(new Intent(ImageFirstActivity.this, EditImageActivity.class));
                            loadAdRequest();
                        }
                    });
                } else {
                    startActivity(new Intent(ImageFirstActivity.this, EditImageActivity.class));
                    finish();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAdRequest();
                if (interstitialAd.isLoaded()) {
                    showInterstitialThenProceed();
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
                            // Back reports RESULT_CANCELED to the caller, whether or not an ad was
                            // shown.
                            setResult(RESULT_CANCELED);
                            finish();
                            loadAdRequest();
                        }
                    });
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickUndo");
                editorView.undo();
                if (editorView.canUndo()) {
                    Log.e("TAG", "if");
                    undoButton.setEnabled(true);
                    undoButton.setAlpha(1.0f);
                } else {
                    Log.e("TAG", "else");
                    undoButton.setEnabled(false);
                    undoButton.setAlpha(0.3f);
                }
                // After the undo step, both buttons are set from the editor's canUndo and canRedo.
                updateUndoButton();
                updateRedoButton();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickRedo");
                editorView.redo();
                updateUndoButton();
                updateRedoButton();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClickRedo");
                // Reset goes through the editor's history, so both buttons are re-read right after
                // it.
                editorView.reset();
                updateUndoButton();
                updateRedoButton();
            }
        });
    }

    /**
     * Expects the progress drawable to be a LayerDrawable with progress, secondaryProgress and
     * background layers, because the cast and the three layer lookups depend on it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void tintSeekBar(SeekBar view, int primaryColor, int baseColor, int baseAlpha) {
        // SRC_ATOP keeps each layer's shape and alpha and replaces its colour with the filter
        // colour.
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable ld = (LayerDrawable) view.getProgressDrawable();
        android.graphics.drawable.Drawable d1 = ld.findDrawableByLayerId(android.R.id.progress);
        android.graphics.drawable.Drawable d2 = ld.findDrawableByLayerId(android.R.id.secondaryProgress);
        android.graphics.drawable.Drawable d3 = ld.findDrawableByLayerId(android.R.id.background);
        android.graphics.drawable.Drawable d4 = view.getThumb();
        d1.setColorFilter(primaryColor, mode);
        d2.setColorFilter(baseColor, mode);
        // baseAlpha is applied as a colour here; callers pass Color.WHITE, so the track becomes
        // white.
        d3.setColorFilter(baseAlpha, mode);
        d4.setColorFilter(baseColor, mode);
        // The tinted layers are stored back under their own ids in the same LayerDrawable.
        ld.setDrawableByLayerId(android.R.id.progress, d1);
        ld.setDrawableByLayerId(android.R.id.secondaryProgress, d2);
        ld.setDrawableByLayerId(android.R.id.background, d3);
    }

    // Hook called once the tabs and listeners are set up; does nothing here.
    public void onReady() {
    }

    /**
     * Computes brush limits from screen density, for example 220 px and 120 px at density 2.0. It
     * then defers building the editor until mainLayout has handled its current layout.
     */
    private void initEditor() {
        density = getResources().getDisplayMetrics().density;
        maxBrushPx = (int) (110 * density);
        minBrushPx = (int) (60 * density);
        Log.e("TAG", "bottom bar height:==>" + bottomLayout.getLayoutParams().height);

        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                screenWidth = getResources().getDisplayMetrics().widthPixels;

                editorHeight = viewHeight;


                // fit the bitmap to the screen width, capped at the available height
                int fitHeight = ScreenUtils.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth();
                if (fitHeight <= viewHeight) {
                    AppState.editHeight = fitHeight;
                } else {
                    AppState.editHeight = viewHeight;
                }


                // The width follows the chosen height, so with height 810 it is
                // ceil(810*2000/1500) = 1080. If the height were capped at 700 it would be
                // ceil(933.3) = 934.
                scaledWidth = (int) Math.ceil((float) AppState.editHeight * bitmap.getWidth() / bitmap.getHeight());

                // Scales with filtering off, which gives nearest-neighbour sampling at exactly
                // scaledWidth by editHeight.
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, AppState.editHeight, false);
                // The editor receives both the image size and the full view size, screenWidth by
                // editorHeight, and the view is centred in mainLayout.
                editorView = new ImageEditorView(ImageFirstActivity.this, bitmap, scaledWidth, AppState.editHeight, screenWidth, editorHeight);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, editorHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                editorView.setLayoutParams(layoutParams);
                mainLayout.addView(editorView);
                // Magic mode and circle space 20 are set first; setupTabs then changes the mode to
                // 0 and the circle space to the offset slider's value.
                editorView.setMode(ImageEditorView.MODE_MAGIC);
                editorView.setCircleSpace(20);
                // setupTabs runs only here, after editorView is added, because its listeners and
                // initial values call the editor.
                setupTabs();
            }
        });
    }

    /**
     * Enabled buttons show at full opacity and disabled ones at 0.3, according to the editor's
     * history.
     */
    public void updateUndoButton() {
        if (editorView.canUndo()) {
            Log.e("TAG", "updateUndoButton if");
            undoButton.setEnabled(true);
            undoButton.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateUndoButton else");
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.3f);
        }
    }

    public void updateRedoButton() {
        if (editorView.canRedo()) {
            Log.e("TAG", "updateRedoButton if");
            redoButton.setEnabled(true);
            redoButton.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            redoButton.setEnabled(false);
            redoButton.setAlpha(0.3f);
        }
    }

    /**
     * setProgress(0) fires the auto-erase listener only if the progress was not already zero; the
     * editor's threshold is then set to zero either way.
     */
    public void resetThreshold() {
        autoEraseSeekBar.setProgress(0);
        editorView.setMagicThreshold(0);
    }

    /**
     * Shows the interstitial when it is loaded, otherwise starts a load unless one is already
     * running. Navigation comes from the AdListener that callers attach, not from this method.
     */
    public void showInterstitialThenProceed() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }
    /**
     * Builds a fresh request and starts loading. It is called from onCreate, from both click
     * handlers and from onAdClosed, so a next ad is being fetched.
     */
    private void loadAdRequest() {
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.d("appp load","loading 1");
    }
}
