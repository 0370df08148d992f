/*
 * Shows a full-screen grid of background pictures for one of four categories chosen by the
 * launching intent, and hands the tapped picture to the editing screen. onCreate reads the
 * category, picks the matching drawable array and title, then calls initViews before setListeners,
 * because the listeners are attached to the grid and back layout that initViews looks up. A tap
 * decodes the chosen drawable into a bitmap, puts it on EditImageActivity's static effectImage
 * view and finishes this screen.
 */
package com.Bravirex.VillagePhotoEditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppConstants;
import unnamed.ImageAdapter;

public class BackEffectActivity extends AppCompatActivity{

    private Bitmap selectedBitmap;
    private GridView gridView;
    private TextView titleView;
    private ImageAdapter adapter;
    AppConstants checker;
    /**
     * Points at one of the four drawable arrays below and is chosen in onCreate from the category.
     */
    public int [] selectedImages;

    /**
     * Static, so every onCreate overwrites the value for the whole class; it becomes 0 when the
     * intent has no extra.
     */
    public static int category = 0;
    /**
     * Kept as is when the category is not 1 to 4, since only those branches replace it.
     */
    private String title = "Backgrounds";
    private LinearLayout backLayout;

    int[] waterfallImages = { R.drawable.wfall1,
            R.drawable.wfall2,
            R.drawable.wfall3,
            R.drawable.wfall4,
            R.drawable.wfall5,
            R.drawable.wfall6,
            R.drawable.wfall7,
            R.drawable.wfall8};

    int[] sunriseImages = { R.drawable.sunrise1,
            R.drawable.sunrise2,
            R.drawable.sunrise3,
            R.drawable.sunrise4,
            R.drawable.sunrise5,
            R.drawable.sunrise6,
            R.drawable.sunrise7,
            R.drawable.sunrise8,
            R.drawable.sunrise9,
            R.drawable.sunrise10};

    int[] rainImages = { R.drawable.wrain1,
            R.drawable.wrain2,
            R.drawable.wrain3,
            R.drawable.wrain4,
            R.drawable.wrain5,
            R.drawable.wrain6,
            R.drawable.wrain7,
            R.drawable.wrain8};

    int[] horizonImages = { R.drawable.wall_h1,
            R.drawable.wall_h2,
            R.drawable.wall_h3,
            R.drawable.wall_h4,
            R.drawable.wall_h5,
            R.drawable.wall_h6,
            R.drawable.wall_h7,
            R.drawable.wall_h8};


    ApplicationManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the window is set up first
        // and the layout is inflated last.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.bg_photo);

        Intent i = getIntent();
        // Read from the EXTRA_SESSION_ID key; a missing extra gives 0, which matches none of the
        // branches below.
        category = i.getIntExtra("EXTRA_SESSION_ID", 0);

        appManager = (ApplicationManager) getApplication();

        // For example, category 2 selects the ten sunrise drawables and the bgname2 string as the
        // title.
        if (category == 1) {
            selectedImages = waterfallImages;
            title = getString(R.string.bgname1);
        } else if (category == 2) {
            selectedImages = sunriseImages;
            title = getString(R.string.bgname2);
        } else if (category == 3) {
            selectedImages = rainImages;
            title = getString(R.string.bgname3);
        } else if (category == 4) {
            selectedImages = horizonImages;
            title = getString(R.string.bgname4);
        }

        initViews();
        setListeners();

        titleView.setText(title);
    }

    void initViews(){
        checker = new AppConstants(this);

        gridView = findViewById(R.id.GridList);
        titleView = findViewById(R.id.Title);
        backLayout = findViewById(R.id.imgBack);

        // Thumbnails are only shown when the application is configured and loading is enabled
        if (checker.isConfigured() && checker.isEnabled()) {
            // When the check fails the grid gets no adapter, so it shows no items to tap.
            adapter = new ImageAdapter(this);
            gridView.setAdapter(adapter);
        }
    }

    void setListeners(){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes selectedImages directly, so the grid's order must
                // match the array; position 0 in category 1 decodes wfall1.
                selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedImages[position]);
                // Writes into the static ImageView held by EditImageActivity, so that screen must
                // have set it before this one opens.
                EditImageActivity.effectImage.setImageBitmap(selectedBitmap);
                finish();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without changing the effect image.
                finish();
            }
        });
    }
}
