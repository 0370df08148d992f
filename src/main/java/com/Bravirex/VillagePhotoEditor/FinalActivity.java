/*
 * Last screen of the flow. It previews the saved image whose path is held by ApplicationManager
 * and offers share, delete, rate, feedback and navigation actions. onCreate gets the application
 * object before initViews, loadPreview and setListeners, because the preview and several listeners
 * read the path through it. Delete and home both use the same exit dialog layout with different
 * text, and their buttons do different things in each. The back key, the back arrow and
 * onBackPressed all just finish the activity.
 */
package com.Bravirex.VillagePhotoEditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import unnamed.AppConstants;

public class FinalActivity extends Activity {

	ImageView shareButton;
	ImageView homeButton;
	ImageView wallButton;
	ImageView deleteButton;
	ImageView previewView;
	private Button feedbackButton;
	private Button rateButton;
	AppConstants fileHelper;

	private TextView titleView;
	private LinearLayout backLayout;

	public ApplicationManager appManager;

	/**
	 * Replaced by loadPreview and again by each share click.
	 */
	Uri imageUri = null;

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalimage);
		fileHelper = new AppConstants(getApplicationContext());

		// Must be set before loadPreview, which reads the image path through it right away.
		appManager = (ApplicationManager) getApplication();
		

		initViews();
		
		loadPreview();
		setListeners();
	}

	private void initViews() {

		titleView = findViewById(R.id.Title);
		backLayout = findViewById(R.id.imgBack);
		shareButton = findViewById(R.id.btn_share);
		homeButton = findViewById(R.id.btn_home);
		wallButton = findViewById(R.id.btn_wall);
		deleteButton = findViewById(R.id.btn_delete);
		previewView = findViewById(R.id.photoPreview);
		feedbackButton = findViewById(R.id.Feedback);
		rateButton = findViewById(R.id.Rate);

		titleView.setText("Share Image");

		
	}
	
	private void setListeners(){

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		feedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The app name string fills the address part of the mailto URI, and the subject
				// joins FEEDBACK, a space and that name.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.app_name), null));
				i.putExtra(Intent.EXTRA_SUBJECT, "FEEDBACK" + " " + getString(R.string.app_name));
				i.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(i, "Send email..."));
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {
				// Tries the store app's market scheme first; when no activity handles it, the
				// ActivityNotFoundException branch opens the same page over http.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				// NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
				// MULTIPLE_TASK opens it in its own task.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click, so its listeners only refer to that
				// dialog.
				final Dialog exitDialog = new Dialog(FinalActivity.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.exit);
				TextView text = exitDialog.findViewById(R.id.textView);
				text.setText("Do you want to delete this Image ?");
				text.setGravity(Gravity.CENTER);
				// The transparent window background lets the dialog layout's own background show.
				exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				exitDialog.setCancelable(true);
				Button noButton = exitDialog.findViewById(R.id.button1);
				Button cancelButton = exitDialog.findViewById(R.id.button2);
				Button yesButton = exitDialog.findViewById(R.id.button);
				// In this dialog only Yes deletes; No and Cancel just close it.
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// Any failure in deleting or navigating is caught and printed, leaving
							// the user on this screen.
							File file = new File(appManager.getImagePath());
							if (file.exists()) {
								file.delete();
							}
							exitDialog.dismiss();
							// CLEAR_TOP closes the screens above MyImageActivity if it is already
							// in the stack, and the EXIT extra goes along with it.
							startActivity(new Intent(FinalActivity.this, MyImageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						exitDialog.cancel();
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						exitDialog.cancel();
					}
				});
				exitDialog.show();
			}
		});

		wallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the same place as a confirmed delete, with the same flags and extra, but
				// leaves the file in place.
				startActivity(new Intent(FinalActivity.this, MyImageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true));

			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog exitDialog = new Dialog(FinalActivity.this);
				exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				exitDialog.setContentView(R.layout.exit);
				TextView text = exitDialog.findViewById(R.id.textView);
				text.setText("Do you want to stay here ?");
				text.setGravity(Gravity.CENTER);
				exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				exitDialog.setCancelable(true);
				Button noButton = exitDialog.findViewById(R.id.button1);
				Button cancelButton = exitDialog.findViewById(R.id.button2);
				Button yesButton = exitDialog.findViewById(R.id.button);
				yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Yes answers "stay here", so it only closes the dialog.
						exitDialog.cancel();
					}
				});
				// Here No leaves for SplashActivity, clearing the screens above it; the other two
				// buttons only close the dialog.
				noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						exitDialog.dismiss();
						startActivity(new Intent(FinalActivity.this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("EXIT", true));
					}
				});
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						exitDialog.cancel();
					}
				});
				exitDialog.show();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// The same stored path is parsed for the log and turned into a file URI for the
				// stream.
				String selectedImage = appManager.getImagePath();

				imageUri = Uri.parse(selectedImage);

				Log.i("selectedImage: ", "selectedImage:" + imageUri);

				Uri uri = Uri.fromFile(new File(selectedImage));
				// The chooser opens even when the file is missing.
				shareIntent.setData(uri);
				// setType clears the data set on the line before, so the image reaches the target
				// only through EXTRA_STREAM.
				shareIntent.setType("image/png");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// The store page link goes along as text with the image.
				shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
				startActivity(Intent.createChooser(shareIntent, "Share Via"));


			}
		});

	}

	private void loadPreview() {
		// Parses the stored path string directly into the URI the preview shows.
		imageUri = Uri.parse(appManager.getImagePath());
		previewView.setImageURI(imageUri);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and finishes the screen; every other key keeps its default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
        // The back arrow in the title bar also calls this, so both ways out just close the screen.
        finish();
	}



}
