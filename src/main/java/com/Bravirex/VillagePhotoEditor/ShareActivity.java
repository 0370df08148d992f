/*
 * Shows one saved photo full screen and offers to share or delete it. onCreate reads a path array
 * and an index from the starting Intent, decodes that file into sharedBitmap and displays it. The
 * share and delete handlers then act on the same filePaths[position] entry. Deleting asks for
 * confirmation first and closes the screen once the file is gone.
 */
package com.Bravirex.VillagePhotoEditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imageView;
    private ImageView shareButton, deleteButton;
    private String[] filePaths;
    /**
     * Static, so the last decoded photo can be reached through the class itself and stays
     * referenced after this screen finishes, until the next onCreate replaces it.
     */
    public static Bitmap sharedBitmap;

    /**
     * Index into filePaths, read from the "position" extra.
     */
    int position;

    @Override
    protected
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);
        imageView = findViewById(R.id.imageView);
        shareButton = findViewById(R.id.shareButton);
        deleteButton = findViewById(R.id.deleteButton);
        setupBackButton();
        // The delete handler reads filePaths and position only when tapped, so it can be
        // registered before onCreate assigns them further down.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" reports BUTTON_NEGATIVE, reaches default and only returns,
                        // so the photo is kept and the screen stays open.
                        switch (which) {
                            default:
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                File file = new File(filePaths[position]);
                                // delete() is tried only for a file that exists; a failed delete
                                // shows a toast and keeps the screen open.
                                if (file.exists() && !file.delete()) {
                                    Toast.makeText(ShareActivity.this, "Could not delete this Photo", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Finishes after "Yes" once the file is gone, or when it did not exist.
                                finish();

                        }
                    }
                };
                // One listener serves both buttons and tells them apart by the which code.
                new AlertDialog.Builder(ShareActivity.this).setMessage("Delete this Photo?").setPositiveButton("Yes", deleteListener).setNegativeButton("No", deleteListener).show();

            }
        });
        shareButton.setOnClickListener(this);
        Intent intent=this.getIntent();
        position=intent.getExtras().getInt("position");
        filePaths=intent.getStringArrayExtra("filepath");
        // decodeFile returns null for a file it cannot decode, and the ImageView is then left
        // empty.
        sharedBitmap=BitmapFactory.decodeFile(filePaths[position]);
        imageView.setImageBitmap(sharedBitmap);

    }

    public void setupBackButton() {
        ImageView backBtn = findViewById(R.id.Back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }

        });
    }

    @Override
    public void onBackPressed() {
            finish();
    }


    public void onClick(View view) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("image/*");
        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.filePaths[this.position])));
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
