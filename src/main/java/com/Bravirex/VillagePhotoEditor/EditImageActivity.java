/*
 * Runs the photo-editing screen: AppState.currentBitmap is shown as a base image that the user
 * pans, pinches and twists, while a separate effect layer, stickers and text boxes sit on top.
 * Four gesture listeners only update centerX, centerY, scaleFactor and rotationAngle, and the base
 * image's touch listener rebuilds drawMatrix from those fields after every event. Stickers and
 * text are added to the base image's parent and tracked in addedViews, with at most one of them
 * selected for editing at a time. Saving and sharing capture saveArea's drawing cache, and most
 * buttons first try to show an interstitial ad, running their action in an ad callback when an ad
 * is loaded and at once otherwise. onCreate needs AppState.currentBitmap to be set before it runs.
 */
package com.Bravirex.VillagePhotoEditor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Iterator;
import java.util.List;

import unnamed.AdEvents;
import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdsInitializer;
import unnamed.AlphaGestureDetector;
import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.FilterPreviewLoader;
import unnamed.InEditStickerView;
import unnamed.InEditView;
import unnamed.InterstitialAd;
import unnamed.MoveGestureDetector;
import unnamed.PermissionHelper;
import unnamed.ResourceLoader;
import unnamed.RotateGestureDetector;
import unnamed.StickerAdapter;
import unnamed.TextEditor;

public class EditImageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Kept so the media-scanner callback in saveImage has a Context to pass without naming the
     * activity from inside an anonymous class.
     */
    final Context appContext = this;
    public static int selectedIndex = -1;
    public static int lastSelectedIndex = -1;
    HorizontalScrollView menuScroll;
    RecyclerView recyclerView;
    /**
     * Scroll position that puts the pressed category button in the middle of menuScroll;
     * btm_onclick recomputes it on every tap.
     */
    int scrollOffset;
    private HorizontalScrollView stickerScroll;
    Intent backEffectIntent;
    public static Typeface adventFont;
    private Animation pulseAnimation;
    private ImageView noneButton;
    private RelativeLayout drawArea;
    private RelativeLayout saveArea;
    private TextEditor textEditor;
    /**
     * Static so other screens can reach the effect layer; onCreate reassigns it to this activity's
     * view each time the screen is created.
     */
    public static ImageView effectImage = null;
    private ImageView saveButton;
    private ImageView galleryButton;
    private ImageView cameraButton;
    private ImageView shareButton;
    private ImageView homeButton;
    private ImageView fontButton;
    private ImageView stickerToggle;
    private ImageView bgStickersButton;
    private ImageView backgroundView;
    private ImageView sticker1Button;
    private ImageView sticker14Button;
    private ImageView sticker15Button;
    private ImageView sticker16Button;
    private ImageView sticker17Button;
    private ImageView sticker19Button;
    private ImageView sticker2Button;
    private ImageView sticker7Button;
    private ImageView sticker9Button;
    private ImageView sticker11Button;
    AlertDialog.Builder dialogBuilder;
    private Dialog stickerDialog;
    LinearLayout bottomBar;
    LinearLayout bgStickerLayout;
    HorizontalScrollView bgMenuScroll;
    /**
     * Absolute path of the last JPEG that saveImage wrote successfully; it stays empty until the
     * first save.
     */
    private String savedPath = "";
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    LinearLayout menuLayout;
    /**
     * Set just before the camera or gallery is launched and read in onActivityResult, because both
     * launches use request code 1 and only this flag tells the two results apart.
     */
    private boolean fromGallery = false;
    /**
     * When true, onBackPressed finishes at once instead of asking whether to save; the shown code
     * only ever resets it to false.
     */
    boolean exitInProgress = false;
    private String interstitialAdId;
    private ResourceLoader resourceLoader;
    /**
     * Z-order list of every sticker and text view placed on the canvas, with the most recently
     * brought-to-front view last; a new empty list is made in each onCreate.
     */
    public static ArrayList<View> addedViews;
    private View startView = null;
    private ActionBar.LayoutParams actionBarParams;
    private LayoutInflater inflater;
    private Bitmap originalBitmap;
    /**
     * Holds the most recent bitmap placed on the effect layer, either the decoded "none" drawable
     * or the rotated and scaled camera or gallery image.
     */
    private Bitmap stickerBitmap;
    private Bitmap drawingCache;
    private ImageView baseImage;
    private ImageView rotatingImage;
    private ViewGroup canvasGroup;
    /**
     * The text box currently in edit mode, if any; selectText and the overlays' onSelect callbacks
     * keep this and selectedSticker from both being in edit mode.
     */
    private InEditView selectedText;
    private InEditStickerView selectedSticker;
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    private RotateGestureDetector rotateDetector;
    private AlphaGestureDetector alphaDetector;
    /**
     * Static screen size in pixels, read in onCreate and refreshed in onActivityResult before the
     * size test that decides whether camera shots are rotated.
     */
    static int screenWidth;
    static int screenHeight;
    private int imageWidth;
    private int imageHeight;
    int statusBarHeight;
    int iconSize;
    private FilterPreviewLoader imageLoader;
    private StickerAdapter stickerAdapter;
    private String stickerTitle;
    /**
     * Value 1 to 4 passed to BackEffectActivity as EXTRA_SESSION_ID, set by whichever of the four
     * background buttons was pressed.
     */
    private int backEffectSession = 0;
    private RelativeLayout bgPanel;
    private RelativeLayout stickerPanel;
    private int menuLeft;
    private int menuRight;

    /**
     * Opacity value that AlphaGestureListener keeps within 0 to 255 as the alpha gesture scrolls.
     */
    private int alpha = 255;

    /**
     * Each id array below is handed whole to showStickerDialog by one btm_onclick branch, and the
     * grid position the user taps indexes back into the same array; this one backs the sticker2
     * button.
     */
    int[] tiaraIds = {
            R.drawable.tiara1, R.drawable.tiara2, R.drawable.tiara3, R.drawable.tiara4,
            R.drawable.tiara5};
    /**
     * Request code for the camera; onGallery passes the same number 1 as a literal, so
     * onActivityResult cannot use the code to tell the two apart.
     */
    private static final int CAMERA_REQUEST = 1;

    /**
     * Backs the sticker7 button.
     */
    int[] flowerIds = {
            R.drawable.flwr1, R.drawable.flwr2, R.drawable.flwr3, R.drawable.flwr4,
            R.drawable.flwr5, R.drawable.flwr6, R.drawable.flwr7, R.drawable.flwr8,
            R.drawable.flwr9, R.drawable.flwr10,};
    /**
     * Backs the sticker9 button.
     */
    int[] sparkleIds = {
            R.drawable.spck1, R.drawable.spck2, R.drawable.spck3, R.drawable.spck4, R.drawable.spck5,
            R.drawable.spck6};
    /**
     * Backs the sticker19 button.
     */
    int[] girlIds = {
            R.drawable.grls1, R.drawable.grls2, R.drawable.grls3, R.drawable.grls4, R.drawable.grls5,
            R.drawable.grls6, R.drawable.grls7, R.drawable.grls8, R.drawable.grls9, R.drawable.grls10,
            R.drawable.grls11, R.drawable.grls12, R.drawable.grls13, R.drawable.grls14, R.drawable.grls15,
            R.drawable.grls16, R.drawable.grls17, R.drawable.grls18, R.drawable.grls19, R.drawable.grls20,
            R.drawable.grls21, R.drawable.grls22, R.drawable.grls23, R.drawable.grls24, R.drawable.grls25,
            R.drawable.grls26, R.drawable.grls27, R.drawable.grls28, R.drawable.grls29, R.drawable.grls30};
    /**
     * Backs the sticker11 button.
     */
    int[] capIds = {
            R.drawable.cap1, R.drawable.cap2, R.drawable.cap3, R.drawable.cap4, R.drawable.cap5,};
    /**
     * Backs the sticker14 button.
     */
    int[] heartIds = {
            R.drawable.hrt1, R.drawable.hrt2, R.drawable.hrt3, R.drawable.hrt4, R.drawable.hrt5,
            R.drawable.hrt6, R.drawable.hrt7, R.drawable.hrt8, R.drawable.hrt9, R.drawable.hrt10,};
    /**
     * Backs the sticker15 button.
     */
    int[] beardIds = {
            R.drawable.beard1, R.drawable.beard2, R.drawable.beard3, R.drawable.beard4,
            R.drawable.beard5,};
    /**
     * Backs the sticker16 button.
     */
    int[] hairIds = {
            R.drawable.hair1, R.drawable.hair2, R.drawable.hair3, R.drawable.hair4, R.drawable.hair5,};
    /**
     * Backs the sticker17 button.
     */
    int[] hatIds = {
            R.drawable.cap11, R.drawable.cap22, R.drawable.cap33, R.drawable.cap44, R.drawable.cap55,};
    /**
     * Backs the sticker1 button.
     */
    int[] animalIds = {
            R.drawable.anm1, R.drawable.anm2, R.drawable.anm3, R.drawable.anm4, R.drawable.anm5,
            R.drawable.anm6, R.drawable.anm7, R.drawable.anm8, R.drawable.anm9, R.drawable.anm10,
            R.drawable.anm11, R.drawable.anm12, R.drawable.anm13, R.drawable.anm14, R.drawable.anm15,
            R.drawable.anm16, R.drawable.anm17, R.drawable.anm18, R.drawable.anm19, R.drawable.anm20,
            R.drawable.anm21, R.drawable.anm22, R.drawable.anm23, R.drawable.anm24, R.drawable.anm25,
            R.drawable.anm26, R.drawable.anm27, R.drawable.anm28, R.drawable.anm29, R.drawable.anm30};
    /**
     * Intrinsic drawable size of the base image, read once in onCreate and used to find the image
     * centre for every matrix rebuild.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Screen point where the base image's centre is placed; MoveGestureListener shifts it by each
     * drag step.
     */
    private float centerX = 0.0F;
    private float centerY = 0.0F;
    /**
     * Rotation applied to a newly picked image; onActivityResult replaces it with a fresh matrix
     * on each result.
     */
    private Matrix orientationMatrix;
    private Matrix imageMatrix = new Matrix();
    /**
     * Matrix actually set on the base image; the touch listener resets and rebuilds it from
     * scaleFactor, rotationAngle and the centre on every event.
     */
    private Matrix drawMatrix = new Matrix();
    /**
     * Base image rotation in degrees; it is accumulated without wrapping, so it can grow past 360.
     */
    private float rotationAngle = 0.0F;
    /**
     * Base image zoom, kept between 0.1 and 10 by ScaleGestureListener.
     */
    private float scaleFactor = 1.0F;
    /**
     * 0 while the bottom panels are closed and 1 while the sticker menu or the background layout
     * is open; the toggle handlers read it to decide whether a tap opens, switches or closes a
     * panel.
     */
    private int toolbarMode = 0;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A translucent window format lets the screen draw content with transparency over what
        // lies behind it.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // The platform only accepts window features before setContentView, so this call has to
        // stay above the layout inflation further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stored for layout use; getStatusBarHeight returns 0 when the platform dimension cannot
        // be found.
        statusBarHeight = getStatusBarHeight();

        final DisplayMetrics metrics = new DisplayMetrics();
        // Real screen size in pixels; for a 1080x1920 display screenWidth is 1080 and screenHeight
        // 1920.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Log.d("mSetwidth" + screenWidth, "mSetwidth " + screenWidth);


        Display display = getWindowManager().getDefaultDisplay();
        // The starting image centre sits a little left of the middle: on a 1080 px wide screen
        // centerX is 1080 / 2.3 = 469.6, while centerY is 1920 / 2 = 960 on a 1920 px tall one.
        centerX = display.getWidth() / 2.3F;
        centerY = display.getHeight() / 2.0F;

        setContentView(R.layout.start);
        // Converts 50 dp to pixels for the current density, so on a density-3 screen iconSize is
        // 150.
        iconSize =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                        getResources().getDisplayMetrics());
        imageLoader = new FilterPreviewLoader(this.getApplicationContext());
        resourceLoader = new ResourceLoader(getResources());
        effectImage = findViewById(R.id.effect_img);
        if (AppState.pendingEffect != null)
            showEffect(AppState.pendingEffect);

        // Integer division gives an offset that centres a box a third of the bitmap size: a
        // 900x1200 bitmap on a 1080x1920 screen gives a translation of (540 - 300, 960 - 400) =
        // (240, 560).
        imageMatrix.postTranslate(screenWidth / 2 - AppState.currentBitmap.getWidth() / 3,
                screenHeight / 2 - AppState.currentBitmap.getHeight() / 3);

        bottomBar = findViewById(R.id.linBottom1);
        dialogBuilder = new AlertDialog.Builder(this);
        saveArea = findViewById(R.id.rlsave);

        bgPanel = findViewById(R.id.rlsave2);
        bgPanel.setVisibility(View.INVISIBLE);
        baseImage = findViewById(R.id.back_img);
        // Stickers and text boxes are added to this same parent later, so they are drawn above the
        // base image and share its coordinate space.
        canvasGroup = (ViewGroup) baseImage.getParent();

        saveButton = findViewById(R.id.save);

        noneButton = findViewById(R.id.None);
        galleryButton = findViewById(R.id.Gallery);
        cameraButton = findViewById(R.id.CamView);

        shareButton = findViewById(R.id.share);
        homeButton = findViewById(R.id.Home);
        fontButton = findViewById(R.id.font);
        stickerPanel = findViewById(R.id.rlsave1);

        // A fresh list per onCreate means views placed by an earlier instance of this screen are
        // no longer tracked.
        addedViews = new ArrayList<>();
        drawArea = findViewById(R.id.relAllDraw);
        baseImage.setImageBitmap(AppState.currentBitmap);
        originalBitmap = AppState.currentBitmap;

        // Refers to the same view as baseImage, so resetting its Y rotation affects the base image
        // directly.
        rotatingImage = baseImage;


        rotatingImage.setRotationY(0.0F);

        // Sizes come from the drawable set on the line above, so AppState.currentBitmap must
        // already be in place.
        Drawable d = baseImage.getDrawable();
        baseHeight = d.getIntrinsicHeight();
        baseWidth = d.getIntrinsicWidth();

        // Half of the scaled size is the image centre in its own coordinates; with scaleFactor 1
        // and a 900x1200 image that is (450, 600).
        float bx = baseWidth * scaleFactor / 2.0F;
        float by = baseHeight * scaleFactor / 2.0F;

        drawMatrix.postScale(scaleFactor, scaleFactor);

        // Moves that centre onto (centerX, centerY): with the numbers above and a centre of
        // (469.6, 960) the image is shifted by (19.6, 360).
        drawMatrix.postTranslate(centerX - bx, centerY - by);

        baseImage.setImageMatrix(drawMatrix);
        // Each detector is handed a listener that only updates one of the transform fields; the
        // base image's touch listener feeds them the events and applies the result.
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleGestureListener());
        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateGestureListener());
        moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveGestureListener());
        alphaDetector = new AlphaGestureDetector(getApplicationContext(), new AlphaGestureListener());
        textEditor = new TextEditor(this);

        // Runs when the text editor reports a change for a text box; the text, colour, font and
        // size are applied either after an interstitial closes or at once when no ad is loaded.
        textEditor.setOnTextChangedListener(new TextEditor.OnTextChangedListener() {
            @Override
            public void onTextChanged(View view, final String text) {
                // The text is read again from TextEditor's static getter instead of using the
                // callback argument, and it is that value which decides the fallback "Welcome"
                // text below.
                final String editorText = TextEditor.getText();

                // A new ad request goes out on every change, and the isLoaded check that follows
                // decides which branch runs.
                loadAd();
                if (interstitialAd.isLoaded()) {
                    showAd();
                    // The listener is attached after show, so the text is applied only when the
                    // user dismisses the ad, and not while it is showing.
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

                            // An empty editor gives the box the text "Welcome" so it never ends up
                            // blank; otherwise the callback's text is used.
                            if (editorText.equals("")) {
                                ((InEditView) view).setText("Welcome");
                            } else {
                                ((InEditView) view).setText(text);
                            }

                            // Colour, font and size are read from TextEditor's static state at the
                            // moment the ad closes.
                            int input_color = TextEditor.getColor();
                            Typeface typeface = TextEditor.getFont();
                            float fontsize = TextEditor.getSize();
                            ((InEditView) view).setTextcolor(input_color);
                            ((InEditView) view).setTextFont(typeface);
                            ((InEditView) view).setTextSize(fontsize);
                        }
                    });

                } else {

                    // Same text rules as the ad path, applied immediately because no ad was ready
                    // to show.
                    if (editorText.equals("")) {
                        ((InEditView) view).setText("Welcome");
                    } else {
                        ((InEditView) view).setText(text);
                    }

                    int input_color = TextEditor.getColor();

                    Typeface typeface = TextEditor.getFont();

                    float fontsize = TextEditor.getSize();

                    ((InEditView) view).setTextcolor(input_color);

                    ((InEditView) view).setTextFont(typeface);

                    ((InEditView) view).setTextSize(fontsize);

                }
            }
        });


        // Every touch on the base image passes through all four detectors and then rebuilds the
        // matrix from the fields they updated.
        baseImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionevent) {
                // Touching the photo takes any sticker or text box out of edit mode so its handles
                // disappear.
                if (selectedText != null) selectedText.setInEdit(false);
                if (selectedSticker != null) selectedSticker.setInEdit(false);

                // All four detectors see every event; each one only changes its own field, so a
                // two-finger gesture can zoom, rotate and move in the same step.
                scaleDetector.onTouchEvent(motionevent);
                rotateDetector.onTouchEvent(motionevent);
                moveDetector.onTouchEvent(motionevent);
                alphaDetector.onTouchEvent(motionevent);

                // The centre is recomputed from the current zoom: at scaleFactor 2 a 900x1200
                // image has its centre at (900, 1200).
                float bx = baseWidth * scaleFactor / 2.0F;
                float by = baseHeight * scaleFactor / 2.0F;

                // The order is scale, then rotate about the scaled centre, then translate, so
                // rotation never moves the centre away from (centerX, centerY).
                drawMatrix.reset();
                drawMatrix.postScale(scaleFactor, scaleFactor);
                // Rotating about (bx, by) keeps the image spinning in place; rotating about the
                // origin would swing it around its top-left corner.
                drawMatrix.postRotate(rotationAngle, bx, by);
                drawMatrix.postTranslate(centerX - bx, centerY - by);

                baseImage.setImageMatrix(drawMatrix);

                // Returning true keeps the move and up events of the same gesture coming to this
                // listener.
                return true;
            }
        });


        sticker1Button = findViewById(R.id.sticker1);
        sticker2Button = findViewById(R.id.sticker2);
        sticker7Button = findViewById(R.id.sticker7);
        sticker9Button = findViewById(R.id.sticker9);
        sticker11Button = findViewById(R.id.sticker11);
        sticker14Button = findViewById(R.id.sticker14);
        sticker15Button = findViewById(R.id.sticker15);
        sticker16Button = findViewById(R.id.sticker16);
        sticker17Button = findViewById(R.id.sticker17);
        sticker19Button = findViewById(R.id.sticker19);

        // Loaded once from the app's assets into a static field so other classes can use the same
        // typeface.
        adventFont = Typeface.createFromAsset(getAssets(), "fonts/AdventPro-ExtraLight.ttf");

        menuScroll = findViewById(R.id.horizontalMenu);

        bgMenuScroll = findViewById(R.id.bghorizontalMenu);

        bgStickerLayout = findViewById(R.id.bgslayout);

        menuLayout = findViewById(R.id.layout_menu);

        // Built from the base context; it is used only for the unattached inflation a few lines
        // below.
        inflater = LayoutInflater.from(getBaseContext());

        // Layout params with full width and a fixed height of 100 px.
        actionBarParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, 100);

        // Inflates a second, unattached copy of the start layout; it is not the view tree that
        // setContentView installed.
        startView = inflater.inflate(R.layout.start, null);

        stickerToggle = findViewById(R.id.stickerV);

        // Every bottom panel starts hidden, which matches toolbarMode 0; the toggle handlers rely
        // on these starting states.
        menuScroll.setVisibility(View.INVISIBLE);
        stickerPanel.setVisibility(View.INVISIBLE);

        backgroundView = findViewById(R.id.background);
        bgStickersButton = findViewById(R.id.bgstickers);

        stickerScroll = findViewById(R.id.horizontalScrollView1);
        stickerScroll.setVisibility(View.INVISIBLE);

        bgStickerLayout.setVisibility(View.INVISIBLE);
        bgPanel.setVisibility(View.INVISIBLE);

        menuLeft = stickerScroll.getLeft();

        menuRight = stickerScroll.getRight();
        // Shrinks a view to 90% about its own centre; with 150 ms per run, three repeats in
        // reverse mode give four runs, going in, out, in and out over 600 ms.
        pulseAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(150);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(3);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        adRequest = new AdRequest.Builder().build();
        AdsInitializer.initialize(this, "");

        // The interstitial unit id comes from the string resource interstial.
        interstitialAdId = getString(R.string.interstial);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdId);
        // One request is sent right away, and loadAd on the next line sends another, so an ad may
        // be ready by the first button press.
        interstitialAd.loadAd(adRequest);
        loadAd();
        // Each save takes overlays out of edit mode first, so their editing handles do not end up
        // in the saved picture.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedSticker != null) selectedSticker.setInEdit(false);
                if (selectedText != null) selectedText.setInEdit(false);

                // On the ad path the save happens only in onAdClosed, after the user dismisses the
                // ad; without a loaded ad it happens at once below.
                loadAd();
                if (interstitialAd.isLoaded()) {
                    showAd();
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
                            // The next ad is requested straight after the save so a later action
                            // may find one ready.
                            saveImage();
                            loadAd();
                        }
                    });

                } else {
                    saveImage();

                }

            }
        });
        // The home button closes every panel and resets toolbarMode to 0 before asking whether to
        // save.
        homeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                backgroundView.setBackgroundResource(0);
                stickerToggle.setBackgroundResource(0);

                menuScroll.setVisibility(View.INVISIBLE);

                bgStickerLayout.setVisibility(View.INVISIBLE);

                stickerPanel.setVisibility(View.INVISIBLE);

                stickerScroll.setVisibility(View.INVISIBLE);

                bgMenuScroll.setVisibility(View.INVISIBLE);

                bgPanel.setVisibility(View.INVISIBLE);

                toolbarMode = 0;
                if (selectedSticker != null) selectedSticker.setInEdit(false);
                if (selectedText != null) selectedText.setInEdit(false);
                // The dialog's buttons: button saves and leaves, button1 leaves without saving,
                // and button2 only closes the dialog.
                final Dialog dialog = new Dialog(EditImageActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit);
                TextView textView = dialog.findViewById(R.id.textView);
                textView.setText("Do you want to save this Image ?");
                textView.setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back or a touch outside the dialog dismisses it and leaves the editor as it is.
                dialog.setCancelable(true);
                final Button button1 = dialog.findViewById(R.id.button1);
                final Button button2 = dialog.findViewById(R.id.button2);
                Button button = dialog.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // saveImage's result is not checked, so the app goes to SplashActivity
                        // even when saving fails, after the failure toast.
                        saveImage();

                        dialog.cancel();

                        // CLEAR_TOP together with NEW_TASK returns to SplashActivity and finishes
                        // any activities above it in the task; this one is also finished
                        // explicitly below.
                        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(i);
                        finish();
                    }

                });
                // Leaving without saving; when an ad is loaded, the move to SplashActivity waits
                // until the ad is closed.
                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        exitInProgress = false;
                        dialog.cancel();
                        loadAd();
                        if (interstitialAd.isLoaded()) {
                            showAd();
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

                                    Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    loadAd();
                                }
                            });

                        } else {
                            // This path does not call finish(), so whether the editor stays in the
                            // back stack depends on CLEAR_TOP finding SplashActivity below it in
                            // the task.
                            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        }
                    }

                });

                button2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        // Each tap adds a new text box; the existing ones are kept.
        fontButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                addText();
            }
        });

        // Shows or hides the background panel together with its scroll row, deciding only from the
        // panel's current visibility.
        bgStickersButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (bgPanel.getVisibility() == View.INVISIBLE) {
                    bgPanel.setVisibility(View.VISIBLE);
                    bgMenuScroll.setVisibility(View.VISIBLE);

                } else {
                    bgPanel.setVisibility(View.INVISIBLE);
                    bgMenuScroll.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Clears the effect layer by putting the none drawable in both its image and its
        // background, and hides the background panel.
        noneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                bgPanel.setVisibility(View.INVISIBLE);
                // The decoded bitmap is also kept in stickerBitmap, replacing any picked image
                // held there.
                stickerBitmap = BitmapFactory.decodeResource(EditImageActivity.this.getResources(),
                        R.drawable.none);
                effectImage.setImageBitmap(stickerBitmap);
                effectImage.setBackgroundResource(R.drawable.none);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (selectedSticker != null) selectedSticker.setInEdit(false);
                if (selectedText != null) selectedText.setInEdit(false);

                // The cache is on only while the capture is taken; the picture is handed to
                // shareViewActivity through AppState.sharedBitmap and not through the intent.
                saveArea.setDrawingCacheEnabled(true);
                AppState.sharedBitmap = Bitmap.createBitmap(saveArea.getDrawingCache());
                saveArea.setDrawingCacheEnabled(false);
                loadAd();
                if (interstitialAd.isLoaded()) {
                    showAd();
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

                            // shareViewActivity is started only after the ad is closed, reading
                            // the bitmap captured before the ad appeared.
                            Intent intent = new Intent(getApplicationContext(), shareViewActivity.class);

                            startActivity(intent);
                            loadAd();
                        }
                    });

                } else {

                    Intent intent = new Intent(getApplicationContext(), shareViewActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Toggles the sticker category menu, also switching to it when the background layout is
        // the open panel.
        stickerToggle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (selectedSticker != null) selectedSticker.setInEdit(false);
                if (selectedText != null) selectedText.setInEdit(false);
                // The highlight moves to this button; the background button's highlight is
                // cleared.
                stickerToggle.setBackgroundResource(R.drawable.bgstickers);
                backgroundView.setBackgroundResource(0);
                // Opens when coming from the background layout (mode 1 with it visible) or when
                // nothing is open (mode 0 with the menu hidden). Trace: a first tap gives mode 0 →
                // open, mode 1; a second tap gives mode 1 with the background layout hidden →
                // close, mode 0.
                if (((toolbarMode == 1) && (bgStickerLayout.getVisibility() == View.VISIBLE)) ||
                        ((toolbarMode == 0) && (menuScroll.getVisibility() == View.INVISIBLE))) {
                    stickerPanel.setVisibility(View.VISIBLE);

                    menuScroll.setVisibility(View.VISIBLE);

                    bgStickerLayout.setVisibility(View.INVISIBLE);

                    bgPanel.setVisibility(View.INVISIBLE);

                    stickerScroll.setVisibility(View.INVISIBLE);
                    toolbarMode = 1;

                } else {
                    stickerPanel.setVisibility(View.INVISIBLE);

                    menuScroll.setVisibility(View.INVISIBLE);

                    // Closing also clears this button's highlight, which was set a few lines
                    // earlier.
                    stickerToggle.setBackgroundResource(0);

                    bgStickerLayout.setVisibility(View.INVISIBLE);

                    bgPanel.setVisibility(View.INVISIBLE);

                    stickerScroll.setVisibility(View.INVISIBLE);
                    toolbarMode = 0;

                }
            }
        });

        // Cleared last so the next creation of this screen does not show the same effect again.
        AppState.pendingEffect = null;
    }

    /**
     * Starts a camera capture, behind an interstitial when one is loaded; the result comes back in
     * onActivityResult.
     */
    @SuppressLint("WrongConstant")
    public void onCamera(View view) {
        bgPanel.setVisibility(View.INVISIBLE);
        loadAd();
        if (interstitialAd.isLoaded()) {
            showAd();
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
                    // The flag is set just before launching, so onActivityResult sees the source
                    // of the result it is handling.
                    fromGallery = false;
                    startActivityForResult(createCameraIntent(), CAMERA_REQUEST);
                    loadAd();
                }
            });

        } else {
            fromGallery = false;
            startActivityForResult(createCameraIntent(), CAMERA_REQUEST);
        }


    }

    /**
     * Starts an image pick, behind an interstitial when one is loaded; the result arrives through
     * the same onActivityResult path as the camera.
     */
    public void onGallery(View view) {
        bgPanel.setVisibility(View.INVISIBLE);
        loadAd();
        if (interstitialAd.isLoaded()) {
            showAd();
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
                    fromGallery = true;
                    // The literal 1 equals CAMERA_REQUEST, so fromGallery is what marks this
                    // result as a gallery pick.
                    startActivityForResult(createGalleryIntent(), 1);
                    loadAd();
                }
            });

        } else {
            fromGallery = true;
            startActivityForResult(createGalleryIntent(), 1);
        }


    }

    /**
     * Builds a chooser covering every installed activity that answers ACTION_IMAGE_CAPTURE, each
     * asked to write its photo to the fixed cache file.
     */
    public Intent createCameraIntent() {
        // May be null when external cache storage is unavailable; the capture intents are then
        // built without an output location.
        Uri capturedImageUri = createImageUri();
        List<Intent> cameraIntents = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent basicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Asks the package manager for every activity that can answer a plain capture intent; each
        // gets its own explicit copy below.
        List<ResolveInfo> deviceCameras =
                pm.queryIntentActivities(basicIntent, 0);
        Iterator<ResolveInfo> i = deviceCameras.iterator();
        while (true) {
            if (!i.hasNext()) {
                break;
            }
            ResolveInfo resInfo = i.next();
            // Each copy names one activity's package and class, so the chooser lists that activity
            // as its own entry.
            Intent intent = new Intent(basicIntent);
            String packageName = resInfo.activityInfo.packageName;
            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
            intent.setPackage(resInfo.activityInfo.packageName);
            if (capturedImageUri != null) {
                // "output" is the key MediaStore reads as the capture destination; getResultUri
                // later rebuilds the same file path to read the photo.
                intent.putExtra("output", capturedImageUri);
            }
            cameraIntents.add(intent);
        }
        // Chooses the fallback main target: the last explicit intent built above. With no activity
        // to answer ACTION_IMAGE_CAPTURE, the chooser offers the plain intent.
        if (cameraIntents.isEmpty()) {
            return Intent.createChooser(basicIntent, "Select source");
        }
        final Intent cameraIntent = cameraIntents.get(cameraIntents.size() - 1);
        Iterator<Intent> intentIterator = cameraIntents.iterator();
        Intent chooserIntent;

        // The documents UI becomes the chooser's main target; otherwise the last entry does
        do {
            if (!intentIterator.hasNext()) {
                chooserIntent = cameraIntent;
                break;
            }
            chooserIntent = intentIterator.next();
        } while (!chooserIntent.getComponent().getClassName().equals(
                "com.android.documentsui.DocumentsActivity"));
        // The main target is removed from the list so it is not offered twice. With cameras A, B
        // and C and no documents UI, C becomes the main target and A and B become extra entries.
        cameraIntents.remove(chooserIntent);

        Intent finalChooserIntent = Intent.createChooser(chooserIntent, "Select source");
        // The remaining explicit intents are offered next to the main target as extra chooser
        // entries.
        finalChooserIntent
                .putExtra("android.intent.extra.INITIAL_INTENTS", cameraIntents.toArray(
                        new Parcelable[cameraIntents.size()]));
        return finalChooserIntent;
    }

    /**
     * Every capture uses the same file name in the external cache directory, so each new photo
     * overwrites the last one.
     */
    private Uri createImageUri() {
        File cacheFolder = getExternalCacheDir();
        return cacheFolder != null ? Uri.fromFile(new File(cacheFolder.getPath(), " img.jpg")) : null;
    }

    /**
     * Chooses where the picked or captured image can be read from.
     */
    public Uri getResultUri(Intent returnedIntent) {
        boolean isCamera = true;
        // A result with no intent or no data is treated as a camera capture, because the photo was
        // written to the output file and not returned as data.
        if (returnedIntent != null && returnedIntent.getData() != null) {
            final String action = returnedIntent.getAction();
            isCamera = action != null &&
                    action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        // Camera results are read from the cache file rebuilt by createImageUri; gallery results
        // use the content URI the picker returned.
        return isCamera
                ? this.createImageUri()
                : returnedIntent.getData();
    }

    /**
     * Builds a chooser covering every activity that can return an image through
     * ACTION_GET_CONTENT, using the same main-target choice as createCameraIntent.
     */
    public Intent createGalleryIntent() {
        Uri capturedImageUri = this.createImageUri();
        List<Intent> galleryIntents = new ArrayList<>();
        PackageManager pm = this.getPackageManager();
        Intent basicIntent = new Intent(Intent.ACTION_GET_CONTENT);
        basicIntent.setType("image/*");
        List<ResolveInfo> devicePickers =
                pm.queryIntentActivities(basicIntent, 0);
        Iterator<ResolveInfo> activityIterator = devicePickers.iterator();

        // One explicit copy per picker; no output location is attached because pickers return the
        // image as result data.
        while (activityIterator.hasNext()) {
            ResolveInfo resInfo = activityIterator.next();
            Intent intent = new Intent(basicIntent);
            String packageName = resInfo.activityInfo.packageName;
            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
            intent.setPackage(resInfo.activityInfo.packageName);
            galleryIntents.add(intent);
        }

        if (galleryIntents.isEmpty()) {
            return Intent.createChooser(basicIntent, "Select source");
        }
        Intent galleryIntent = galleryIntents.get(galleryIntents.size() - 1);
        Iterator<Intent> intentIterator = galleryIntents.iterator();
        Intent chooserIntent;

        // The documents UI becomes the chooser's main target; otherwise the last entry does
        do {
            if (!intentIterator.hasNext()) {
                chooserIntent = galleryIntent;
                break;
            }
            chooserIntent = intentIterator.next();
        } while (!chooserIntent.getComponent().getClassName().equals(
                "com.android.documentsui.DocumentsActivity"));
        // The main target leaves the list so the chooser shows it only once.
        galleryIntents.remove(chooserIntent);

        Intent finalChooserIntent = Intent.createChooser(chooserIntent, "Select source");
        finalChooserIntent
                .putExtra("android.intent.extra.INITIAL_INTENTS", galleryIntents.toArray(
                        new Parcelable[galleryIntents.size()]));
        return finalChooserIntent;
    }

    /**
     * Once permission is granted, the action that requested it is retried: code 1 for the camera,
     * code 2 for the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These permission request codes are separate from the activity result codes that onCamera
        // and onGallery pass.
        if (requestCode == 1) {
            if (PermissionHelper.isGranted(this, grantResults)) {
                this.onCamera(cameraButton);
            }
        } else if (requestCode == 2 && PermissionHelper
                .isGranted(
                        this, this.getWindow().getDecorView(),
                        grantResults)) {
            // The gallery check passes the decor view to PermissionHelper, unlike the camera check
            // above.
            this.onGallery(galleryButton);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // A cancelled pick or capture leaves the screen unchanged. The request code is not
        // checked, because camera and gallery both start with code 1.
        if (resultCode == RESULT_OK) {
            // Screen size is re-read before the size test below, in case it changed while the
            // other app was in front.
            Uri mImageCaptureUri = this.getResultUri(returnedIntent);

            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // Read before the full decode so camera shots can be rotated by the shape of their
            // bounds.
            int originalOrientation = getImageOrientation(mImageCaptureUri);
            orientationMatrix = new Matrix();
            try {
                Bitmap bitmap =
                        MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
                this.imageWidth = bitmap.getWidth();
                this.imageHeight = bitmap.getHeight();
                // Rotation is applied only on screens at least 720x1280 and only to camera shots
                // whose orientation value is 1; a 4000x3000 landscape shot gives 1 and is turned
                // 90 degrees to 3000x4000.
                if (screenWidth >= 720 && screenHeight >= 1280) {
                    if (fromGallery) {
                        orientationMatrix.postRotate(0);
                    } else {
                        if (originalOrientation == 1) {
                            orientationMatrix.postRotate(90);

                        } else {
                            orientationMatrix.postRotate(0);
                        }
                    }
                }

                // The rotation matrix is applied during the copy, and the result is copied again
                // as a mutable ARGB_8888 bitmap.
                stickerBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, this.imageWidth, this.imageHeight, orientationMatrix,
                                false).copy(Bitmap.Config.ARGB_8888, true);
                // Fits the longer side to 700 px, so the rotated 3000x4000 shot becomes 525x700.
                stickerBitmap = this.scaleBitmap(stickerBitmap, 700);
            } catch (IOException e) {
                // If reading the image fails, the effect layer keeps what it shows and the user is
                // told.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Could not load the image", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when loading succeeded, because the catch returns before this line.
            effectImage.setImageBitmap(stickerBitmap);
        }


    }

    // Returns 2 for portrait images, 1 otherwise or when the bounds cannot be read
    private int getImageOrientation(Uri imageUri) {
        int rotate = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled without allocating pixels.
        options.inJustDecodeBounds = true;

        try {
            // The URI path is treated as a file path; for a camera shot that is the cache file
            // from createImageUri.
            BitmapFactory.decodeFile(new File(imageUri.getPath()).getAbsolutePath(), options);
            // A 3000x4000 header gives 2 and 4000x3000 gives 1; a square image also gives 1.
            rotate = options.outHeight > options.outWidth ? 2 : 1;
        } catch (Exception e) {
            rotate = 1;
        }

        return rotate;
    }

    /**
     * Puts a bitmap on the effect layer through a drawable built with this activity's resources.
     */
    private void showEffect(Bitmap effectBitmap) {
        Drawable effectDrawable = new BitmapDrawable(this.getResources(), effectBitmap);
        effectImage.setImageDrawable(effectDrawable);
    }

    /**
     * Scales so the longer side equals targetSize while keeping the aspect ratio; smaller images
     * are scaled up as well.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int targetSize) {
        // The float cast keeps the fraction; integer division would make any portrait ratio 0.
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = targetSize;
        int height = targetSize;
        // Landscape: 4000x3000 with target 700 has ratio 1.33, giving 700x525. Portrait or square
        // goes to the else branch, so 3000x4000 gives 525x700 and a square gives 700x700.
        if (aspectRatio > 1.0F) {
            height = (int) (targetSize / aspectRatio);
        } else {
            width = (int) (targetSize * aspectRatio);
        }

        // The casts above truncate, so a side can come out one pixel short of the exact ratio; the
        // last argument asks for filtered scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    /**
     * Toggles the background-effects layout in the bottom panel and highlights the background
     * button while it is open.
     */
    @SuppressLint("WrongConstant")
    public void bgs_onclick(View view) {
        fontButton.setBackgroundResource(0);
        bgStickersButton.setBackgroundResource(0);
        // The highlight is set before the decision below; the close branch clears it again.
        backgroundView.setBackgroundResource(R.drawable.bgstickers);

        stickerToggle.setBackgroundResource(0);
        // Opens when nothing is open (mode 0 with the layout hidden) or when switching from the
        // sticker menu (mode 1 with it visible); otherwise everything is closed.
        if ((toolbarMode == 0) && (bgStickerLayout.getVisibility() == View.INVISIBLE) ||
                ((toolbarMode == 1) && (menuScroll.getVisibility() == View.VISIBLE))) {
            // The open branch shows the shared bottom panel with only the background layout inside
            // it.
            stickerPanel.setVisibility(View.VISIBLE);

            menuScroll.setVisibility(View.INVISIBLE);

            bgStickerLayout.setVisibility(View.VISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);
            toolbarMode = 1;


        } else {
            // The close branch hides all panels, matching the state set at startup and by the home
            // button.
            stickerPanel.setVisibility(View.INVISIBLE);

            menuScroll.setVisibility(View.INVISIBLE);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            bgPanel.setVisibility(View.INVISIBLE);

            backgroundView.setBackgroundResource(0);

            stickerScroll.setVisibility(View.INVISIBLE);

            toolbarMode = 0;
        }
    }

    /**
     * Shows a full-screen dialog with a three-column grid of the given stickers; tapping one adds
     * it to the canvas and closes the dialog.
     */
    private void showStickerDialog(int[] stickerIds, String stickerTitle) {

        // Each call makes a new dialog and overwrites the field, so addSticker cancels whichever
        // dialog was opened last.
        stickerDialog = new Dialog(this, R.style.dialog_style);
        stickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        stickerDialog.setContentView(R.layout.recycle);
        stickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        stickerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Back closes the dialog, but a touch outside it does not.
        stickerDialog.setCancelable(true);
        stickerDialog.setCanceledOnTouchOutside(false);
        stickerDialog.show();

        // Views are looked up on the dialog after setContentView, so they come from the dialog's
        // layout and not the activity's.
        TextView title = stickerDialog.findViewById(R.id.Title);
        title.setText(stickerTitle);
        LinearLayout imageBack = stickerDialog.findViewById(R.id.imgBack);
        // The dialog's back control closes it, after an interstitial when one is loaded.
        imageBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadAd();
                if (interstitialAd.isLoaded()) {
                    showAd();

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
                            // On the ad path the dialog closes only when the ad is dismissed.
                            stickerDialog.cancel();
                            loadAd();
                        }

                    });
                } else {
                    stickerDialog.cancel();
                }
            }
        });
        recyclerView = stickerDialog.findViewById(R.id.recycler_view);

        // The adapter and the click listener get the same array, so a grid position always maps to
        // the sticker shown there.
        stickerAdapter = new StickerAdapter(stickerIds);
        // Three columns per row in the grid.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
        // The listener is attached to the adapter just created; the field holds the newest
        // adapter.
        setupStickerListener(stickerIds);

        stickerDialog.show();
    }

    private void setupStickerListener(final int[] stickerIds) {
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Looks the drawable id up by grid position; addSticker then places it and closes
                // the dialog.
                addSticker(stickerIds[position]);
            }
        });
    }

    /**
     * Handles the sticker category buttons by view id; only one branch matches a given view, and
     * every branch scrolls the pressed button to the middle and opens its sticker grid.
     */
    @SuppressLint("WrongConstant")
    public void btm_onclick(View view) {

        // sticker1 opens animalIds without an ad step.
        if (view.getId() == R.id.sticker1) {
            stickerTitle = "Village Photos";
            // Centres the button in the scroll view: a button at left 600 and 150 px wide in a
            // 1080 px scroller gives 600 - 540 + 75 = 135.
            scrollOffset =
                    sticker1Button.getLeft() - menuScroll.getWidth() / 2 + sticker1Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            stickerScroll.setVisibility(View.INVISIBLE);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            // Opened immediately; no interstitial is tried for this category.
            showStickerDialog(animalIds, stickerTitle);
        }

        if (view.getId() == R.id.sticker2) {
            stickerTitle = "Carnival Photos";
            scrollOffset =
                    sticker2Button.getLeft() - menuScroll.getWidth() / 2 + sticker2Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        // On the ad path the grid is opened when the ad opens, not when it closes,
                        // so it is waiting underneath when the ad is dismissed.
                        showStickerDialog(tiaraIds, stickerTitle);
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });

            } else {
                // With no ad loaded the grid opens at once.
                showStickerDialog(tiaraIds, stickerTitle);

            }
        }

        if (view.getId() == R.id.sticker7) {
            stickerTitle = "Crown Photos";
            scrollOffset =
                    sticker7Button.getLeft() - menuScroll.getWidth() / 2 + sticker7Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        showStickerDialog(flowerIds, stickerTitle);
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });


            } else {
                showStickerDialog(flowerIds, stickerTitle);
            }
        }
        if (view.getId() == R.id.sticker9) {
            stickerTitle = "Glass Photos";
            scrollOffset =
                    sticker9Button.getLeft() - menuScroll.getWidth() / 2 + sticker9Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);
            // Like sticker1, this category opens its grid without an ad step.
            showStickerDialog(sparkleIds, stickerTitle);
        }

        if (view.getId() == R.id.sticker11) {
            stickerTitle = "Women Hat Photos";
            scrollOffset =
                    sticker11Button.getLeft() - menuScroll.getWidth() / 2 + sticker11Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        showStickerDialog(capIds, stickerTitle);
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });

            } else {
                showStickerDialog(capIds, stickerTitle);
            }
        }

        if (view.getId() == R.id.sticker14) {
            stickerTitle = "Love Photos";
            scrollOffset =
                    sticker14Button.getLeft() - menuScroll.getWidth() / 2 + sticker14Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        showStickerDialog(heartIds, stickerTitle);
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });
            } else {
                showStickerDialog(heartIds, stickerTitle);
            }
        }
        if (view.getId() == R.id.sticker15) {
            stickerTitle = "Beard Photos";

            scrollOffset =
                    sticker15Button.getLeft() - menuScroll.getWidth() / 2 + sticker15Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            // Beard, and the men's hair branch below, open directly without trying an ad.
            showStickerDialog(beardIds, stickerTitle);

        }
        if (view.getId() == R.id.sticker16) {
            stickerTitle = "Men Hair Photos";
            scrollOffset =
                    sticker16Button.getLeft() - menuScroll.getWidth() / 2 + sticker16Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            showStickerDialog(hairIds, stickerTitle);

        }
        if (view.getId() == R.id.sticker17) {
            stickerTitle = "Men Hat Photos";
            scrollOffset =
                    sticker17Button.getLeft() - menuScroll.getWidth() / 2 + sticker17Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        showStickerDialog(hatIds, stickerTitle);
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });


            } else {
                showStickerDialog(hatIds, stickerTitle);
            }
        }
        if (view.getId() == R.id.sticker19) {
            stickerTitle = "Girl Photos";
            scrollOffset =
                    sticker19Button.getLeft() - menuScroll.getWidth() / 2 + sticker19Button.getWidth() / 2;
            menuScroll.smoothScrollTo(scrollOffset, 0);

            bgStickerLayout.setVisibility(View.INVISIBLE);

            stickerScroll.setVisibility(View.INVISIBLE);

            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        showStickerDialog(girlIds, stickerTitle);
                        Log.i("Ads", "onAdOpened");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Log.i("Ads", "onAdLeftApplication");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });


            } else {
                showStickerDialog(girlIds, stickerTitle);
            }
        }


    }

    /**
     * Handles the four background buttons: each opens BackEffectActivity with its own session
     * number, after an interstitial when one is loaded.
     */
    public void btmbg_onclick(View view) {
        // bgsticker1 → session 1; bgsticker2, 3 and 4 below pass 2, 3 and 4.
        if (view.getId() == R.id.bgsticker1) {
            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        // The session is set and the activity started only once the ad is
                        // dismissed.
                        backEffectSession = 1;
                        Intent intent = new Intent(getApplicationContext(), BackEffectActivity.class);
                        // BackEffectActivity reads this number to know which background button
                        // launched it.
                        intent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                        startActivity(intent);
                        Log.i("Ads", "onAdClosed");

                        loadAd();
                    }
                });
            } else {
                backEffectSession = 1;
                Intent intent = new Intent(getApplicationContext(), BackEffectActivity.class);
                intent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                startActivity(intent);
            }
        }
        if (view.getId() == R.id.bgsticker2) {
            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        backEffectSession = 2;
                        backEffectIntent = new Intent(getApplicationContext(), BackEffectActivity.class);
                        backEffectIntent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                        startActivity(backEffectIntent);
                        Log.i("Ads", "onAdClosed");

                        loadAd();
                    }
                });
            } else {
                backEffectSession = 2;
                backEffectIntent = new Intent(getApplicationContext(), BackEffectActivity.class);
                backEffectIntent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                startActivity(backEffectIntent);
            }
        }

        if (view.getId() == R.id.bgsticker3) {
            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        backEffectSession = 3;
                        backEffectIntent = new Intent(getApplicationContext(), BackEffectActivity.class);
                        backEffectIntent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                        startActivity(backEffectIntent);
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });

            } else {
                backEffectSession = 3;
                backEffectIntent = new Intent(getApplicationContext(), BackEffectActivity.class);
                backEffectIntent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                startActivity(backEffectIntent);

            }
        }

        if (view.getId() == R.id.bgsticker4) {
            loadAd();
            if (interstitialAd.isLoaded()) {
                showAd();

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
                        backEffectSession = 4;
                        backEffectIntent = new Intent(getApplicationContext(), BackEffectActivity.class);
                        backEffectIntent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                        startActivity(backEffectIntent);
                        Log.i("Ads", "onAdClosed");
                        loadAd();
                    }
                });
            } else {
                backEffectSession = 4;
                backEffectIntent = new Intent(getApplicationContext(), BackEffectActivity.class);
                backEffectIntent.putExtra("EXTRA_SESSION_ID", backEffectSession);
                startActivity(backEffectIntent);
            }
        }


    }

    /**
     * The activity's own click handler does nothing; every button shown here uses an anonymous
     * listener or an XML onClick method.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Closes every panel, the same reset the home button does, and then opens the exit dialog
     * through onBackPressed.
     */
    public void BackPressed(View view) {
        backgroundView.setBackgroundResource(0);
        stickerToggle.setBackgroundResource(0);
        menuScroll.setVisibility(View.INVISIBLE);
        bgStickerLayout.setVisibility(View.INVISIBLE);
        stickerPanel.setVisibility(View.INVISIBLE);
        stickerScroll.setVisibility(View.INVISIBLE);
        bgMenuScroll.setVisibility(View.INVISIBLE);
        bgPanel.setVisibility(View.INVISIBLE);
        toolbarMode = 0;
        // Goes through the overridden onBackPressed, so the save prompt appears unless
        // exitInProgress is set.
        this.onBackPressed();
    }

    /**
     * Places a new sticker view over the photo, wires its remove, select and bring-to-front
     * callbacks, selects it and closes the sticker dialog.
     */
    private void addSticker(final int resId) {
        final InEditStickerView sticker = new InEditStickerView(this);
        // The view shows the chosen drawable id from the sticker arrays.
        sticker.setImageResource(resId);
        sticker.setOperationListener(new InEditStickerView.OperationListener() {
            @Override
            public void onRemove() {
                // Removal updates both the z-order list and the parent, so neither keeps a
                // reference to the deleted sticker.
                addedViews.remove(sticker);
                ViewGroup canvasGroup = (ViewGroup) baseImage.getParent();
                canvasGroup.removeView(sticker);
            }

            @Override
            public void onSelect(InEditStickerView sticker) {
                // Selecting a sticker takes any text box and the previous sticker out of edit
                // mode, then marks the tapped one.
                if (selectedText != null) {
                    selectedText.setInEdit(false);
                }
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(InEditStickerView sticker) {
                // Moves the sticker to the end of addedViews: [A, B, C] with A brought forward
                // becomes [B, C, A]; when it is already last nothing changes.
                int position = addedViews.indexOf(sticker);
                if (position != (addedViews.size() - 1)) {
                    View stickerView = addedViews.remove(position);
                    // Adding at index size is the same as appending at the end.
                    addedViews.add(addedViews.size(), stickerView);
                }
            }
        });
        // The sticker view fills the whole canvas, which lets it draw and take touches anywhere
        // over the photo.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // The view goes into the parent first and into the list second; addText adds them in the
        // opposite order.
        canvasGroup.addView(sticker, layoutParams);
        addedViews.add(sticker);
        // The new sticker becomes the only overlay in edit mode.
        selectSticker(sticker);
        // Needs the dialog this call came from; addSticker is only reached through its adapter.
        stickerDialog.cancel();
    }


    /**
     * Makes the given sticker the only overlay in edit mode by clearing the current sticker and
     * text selections first.
     */
    private void selectSticker(InEditStickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedText != null) {
            selectedText.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    /**
     * The activity-level touch handler does nothing; the base image has its own listener set in
     * onCreate.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Creates a text box over the photo, opens the text editor on it, adds it to the canvas and
     * selects it.
     */
    private void addText() {
        stickerScroll.setVisibility(View.INVISIBLE);
        // Starts with black text; its content, colour, font and size come from the text editor's
        // change callback.
        final InEditView text = new InEditView(this, Color.BLACK, 0L);
        text.setImageResource(R.drawable.tr);
        // The callbacks mirror the sticker ones, plus onEdit, which reopens the editor on an
        // existing box.
        text.setOperationListener(new InEditView.OperationListener() {
            @Override
            public void onRemove() {
                addedViews.remove(text);
                ViewGroup canvasGroup = (ViewGroup) baseImage.getParent();
                canvasGroup.removeView(text);
            }

            @Override
            public void onSelect(InEditView inEditView) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                selectedText.setInEdit(false);
                selectedText = inEditView;
                selectedText.setInEdit(true);
            }

            @Override
            public void onEdit(InEditView inEditView) {
                // The editor is pointed at the tapped box, so the next change callback updates
                // that view.
                textEditor.setTargetView(inEditView);
                textEditor.show();
            }

            @Override
            public void onBringToFront(InEditView inEditView) {
                int position = addedViews.indexOf(inEditView);
                if (position != (addedViews.size() - 1)) {
                    View textView = addedViews.remove(position);
                    addedViews.add(addedViews.size(), textView);
                }
            }
        });
        // The editor opens on the new box before it is added to the canvas; the change callback
        // applies the text later.
        textEditor.setTargetView(text);
        textEditor.show();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added to the z-order list first and then to the parent.
        addedViews.add(text);
        canvasGroup.addView(text, layoutParams);
        selectText(text);
    }

    /**
     * Makes the given text box the only overlay in edit mode by clearing the sticker and text
     * selections first.
     */
    private void selectText(InEditView text) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        if (selectedText != null) {
            selectedText.setInEdit(false);
        }
        selectedText = text;
        selectedText.setInEdit(true);
    }

    /**
     * Captures saveArea as drawn and writes it as a JPEG under Pictures/AppConstants.FOLDER_NAME.
     * The return value is null when that folder cannot be created or the file cannot be written;
     * otherwise it is the file path.
     */
    public String saveImage() {
        // Stays null unless the write succeeds, so any early return reports failure.
        String result = null;
        if (selectedText != null) {
            selectedText.setInEdit(false);
        }

        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }

        // Editing handles were turned off just above, so the cached drawing holds only the photo,
        // the effect and the overlays.
        saveArea.setDrawingCacheEnabled(true);

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString();

        File mediaDir = new File(root, AppConstants.FOLDER_NAME);
        // mkdirs is tried only when the folder is missing; a failed create skips the write and the
        // method returns null.
        if (!mediaDir.exists() && !mediaDir.mkdirs()) {

            Log.d("MyCameraApp", "failed to create directory");
        } else {

            // Names files by year, month, day, hour, minute and second, so two saves in the same
            // second write to the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(
                    new Date());

            File file = new File(mediaDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            Log.e("PATH", file.getAbsolutePath());

            // The cache is read here; with caching already enabled earlier, this picks up the
            // drawing made for it.
            saveArea.setDrawingCacheEnabled(true);
            drawingCache = saveArea.getDrawingCache();

            FileOutputStream outputStream;

            try {

                outputStream = new FileOutputStream(file);
                // JPEG at quality 100, the least lossy setting.
                drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                saveArea.setDrawingCacheEnabled(false);
                // The success toast is shown before flush and close; if either of those throws,
                // the catch below also shows "Save Failed".
                Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                outputStream.flush();
                outputStream.close();

            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
                // Failure returns null before savedPath or the media scan are touched.
                return result;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
                return result;
            }
            // Recorded only after the file was written without an exception.
            savedPath = file.getAbsolutePath();

            // Asks the media scanner to index the new file so gallery apps can list it; the
            // callback only logs the path and URI.
            MediaScannerConnection.scanFile(
                    appContext, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            // The returned path is the same value stored in savedPath.
            result = file.getAbsolutePath();
        }
        return result;
    }

    /**
     * Mirrors the base image left to right by building a new bitmap through a matrix with an x
     * scale of -1.
     */
    public void onClickFaceFlip(final View view) {

        Matrix sideways = new Matrix();
        sideways.postScale(-1, 1);
        // The cast holds because the base image was set with setImageBitmap, which installs a
        // BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) baseImage.getDrawable()).getBitmap();
        // Each tap makes a new mirrored bitmap from the current one, so two taps bring back the
        // original orientation.
        baseImage.setImageBitmap(
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), sideways,
                        true));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the interstitial if one is ready; otherwise it starts a new request unless one is
     * already loading.
     */
    public void showAd() {
        // Every caller checks isLoaded before calling, so callers normally take this branch.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // Reached only when no ad is loaded and none is loading, so it never sends a second
            // request on top of one in flight.
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Sends a new ad request on every call; callers invoke it just before checking isLoaded and
     * again after an ad closes.
     */
    private void loadAd() {
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        Log.d("appp load", "loading 1");
    }

    /**
     * Feeds rotation steps into rotationAngle; the touch listener applies them on its next matrix
     * rebuild.
     */
    class RotateGestureListener extends RotateGestureDetector.Listener {
        private RotateGestureListener() {
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, so a step of 15 degrees moves rotationAngle from
            // 0 to -15.
            rotationAngle -= detector.getDeltaDegrees();
            return true;
        }
    }

    /**
     * Feeds finger movement into the image centre; the touch listener translates the image to the
     * new centre.
     */
    class MoveGestureListener extends MoveGestureDetector.Listener {
        private MoveGestureListener() {
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {


            // The movement is added to both coordinates, so a drag of (20, -10) shifts the centre
            // by the same amount.
            PointF move = detector.getMovement();
            centerX += move.x;
            centerY += move.y;
            return true;
        }
    }

    /**
     * Multiplies the zoom by each pinch step; the touch listener applies it on its next matrix
     * rebuild.
     */
    class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private ScaleGestureListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Clamps the zoom between 0.1 and 10: a zoom of 8 pinched by 1.5 would reach 12 and is
            // held at 10.
            scaleFactor = Math.max(0.1F, Math.min(scaleFactor, 10.0F));
            return true;
        }
    }

    /**
     * Adds the scroll distance of the alpha gesture to the alpha field.
     */
    class AlphaGestureListener extends AlphaGestureDetector.Listener {
        private AlphaGestureListener() {
        }

        @Override
        public boolean onAlpha(AlphaGestureDetector detector) {
            alpha += detector.getScrollDelta();
            // Keeps the value in 0 to 255: 250 plus a delta of 10 is held at 255, and 5 minus 10
            // is held at 0.
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            return true;
        }
    }

    AdEvents.AdEventListener emptyListenerA = new AdEvents.AdEventListener() {
    };

    AdEvents.AdEventListener emptyListenerB = new AdEvents.AdEventListener() {
    };

    /**
     * Looks up the platform's status bar height dimension by name.
     */
    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when no such resource exists, so the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sets the finish and back-pressed flags in AppState, then either finishes at once or asks
     * whether to save first.
     */
    @Override
    public void onBackPressed() {
        // The flags are set whether or not the user goes on to leave from the dialog.
        AppState.finishRequested = true;
        AppState.backPressed = true;
        // When an exit is already in progress the prompt is skipped and the activity finishes.
        if (this.exitInProgress) {
            this.finish();
        } else {
            // Uses the same exit layout as the home button, but its buttons finish this activity
            // instead of opening SplashActivity.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.exit);
            TextView textView = dialog.findViewById(R.id.textView);
            textView.setText("Do you want to save this Image ?");
            textView.setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final Button button1 = dialog.findViewById(R.id.button1);
            final Button button2 = dialog.findViewById(R.id.button2);
            Button button = dialog.findViewById(R.id.button);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The save result is not checked; the activity finishes even when saving
                    // fails.
                    saveImage();

                    dialog.cancel();

                    finish();
                }
            });
            // Leaving without saving; on the ad path the activity finishes only when the ad is
            // dismissed.
            button1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The request is sent before the check, so the isLoaded check reflects any ad
                    // already loaded.
                    loadAd();
                    if (interstitialAd.isLoaded()) {
                        showAd();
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
                                // Dialog and activity are closed together once the ad is gone.
                                exitInProgress = false;
                                dialog.cancel();
                                finish();
                                loadAd();
                            }
                        });

                    } else {
                        // With no ad loaded the dialog closes and the activity finishes at once.
                        exitInProgress = false;
                        dialog.cancel();
                        finish();
                    }

                }
            });

            // Only closes the dialog and keeps the editor open.
            button2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }
}
