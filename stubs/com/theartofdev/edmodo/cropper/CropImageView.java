// Stand-in for the image-cropper library's view (written for this project, as that library is not
// served here). It shows an image fitted inside the view, lets the user drag a crop window with a
// finger (the whole image until then) and returns exactly the pixels inside that window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private Rect cropRect;
    private float downX, downY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Loads the image of a file: or content: Uri through the ContentResolver and shows it, with the
     * crop window over the whole image. It loads at once; an image that can't be read leaves the
     * view empty.
     */
    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        cropRect = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Returns the pixels inside the crop window, or null when no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The rectangle spanned by the drag, from view into image coordinates.
                Matrix toImage = new Matrix();
                fitMatrix().invert(toImage);
                RectF spanned = new RectF(Math.min(downX, event.getX()), Math.min(downY, event.getY()),
                        Math.max(downX, event.getX()), Math.max(downY, event.getY()));
                toImage.mapRect(spanned);
                Rect area = new Rect();
                spanned.round(area);
                if (area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !area.isEmpty()) {
                    cropRect = area;
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix toView = fitMatrix();
        canvas.drawBitmap(bitmap, toView, null);
        RectF frame = new RectF(cropRect);
        toView.mapRect(frame);
        canvas.drawRect(frame, framePaint);
    }

    /** Fits the image inside the view's padding, centred and keeping its aspect ratio. */
    private Matrix fitMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                        getHeight() - getPaddingBottom()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }
}
