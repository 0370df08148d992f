package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * What the sticker and text overlays share: a picture drawn under the overlay's own matrix, first
 * centred in the view, a drag that moves it, and in edit mode a frame with corner controls. The
 * top left control deletes, the bottom right one turns and scales the picture about its centre, and
 * an editable overlay has a third control at the top right. A touch that misses the picture and the
 * controls is not taken, so the views below still get it.
 */
public abstract class InEditBaseView extends View {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_DELETE = 2;
    private static final int TOUCH_TURN = 3;
    private static final int TOUCH_EDIT = 4;

    private final boolean editable;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF content = new RectF();
    private final float[] corners = new float[8];
    private final float[] point = new float[2];
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;

    protected InEditBaseView(Context context, boolean editable) {
        super(context);
        this.editable = editable;
        float density = getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        setContentSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Sets the size of the picture's box in its own coordinates, keeping its centre where it is on
     * the screen.
     */
    protected void setContentSize(float width, float height) {
        float oldX = content.centerX();
        float oldY = content.centerY();
        content.set(0, 0, width, height);
        matrix.preTranslate(oldX - content.centerX(), oldY - content.centerY());
        invalidate();
    }

    /**
     * Draws over the picture, in the picture's own coordinates.
     */
    protected void drawContent(Canvas canvas) {
    }

    protected abstract void notifyRemove();

    /**
     * Called when a touch lands on the picture.
     */
    protected abstract void notifySelect();

    protected void notifyEdit() {
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (!placed) {
            matrix.setTranslate((width - content.width()) / 2, (height - content.height()) / 2);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, null, content, bitmapPaint);
        drawContent(canvas);
        canvas.restore();
        if (inEdit) {
            mapCorners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8],
                        framePaint);
            }
            drawControl(canvas, 0, Color.RED);
            drawControl(canvas, 4, Color.BLUE);
            if (editable) {
                drawControl(canvas, 2, Color.GREEN);
            }
        }
    }

    private void drawControl(Canvas canvas, int corner, int color) {
        controlPaint.setColor(color);
        canvas.drawCircle(corners[corner], corners[corner + 1], controlRadius, controlPaint);
        canvas.drawCircle(corners[corner], corners[corner + 1], controlRadius, framePaint);
    }

    /**
     * Fills corners with the picture's corners on the screen: top left, top right, bottom right,
     * bottom left.
     */
    private void mapCorners() {
        corners[0] = content.left;
        corners[1] = content.top;
        corners[2] = content.right;
        corners[3] = content.top;
        corners[4] = content.right;
        corners[5] = content.bottom;
        corners[6] = content.left;
        corners[7] = content.bottom;
        matrix.mapPoints(corners);
    }

    private boolean onControl(int corner, float x, float y) {
        // Twice the drawn radius, so that the small circles are easy to hit with a finger.
        return Math.hypot(x - corners[corner], y - corners[corner + 1]) <= 2 * controlRadius;
    }

    private boolean onPicture(float x, float y) {
        matrix.invert(inverse);
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return content.contains(point[0], point[1]);
    }

    private int findTouchMode(float x, float y) {
        if (inEdit) {
            mapCorners();
            if (onControl(0, x, y)) {
                return TOUCH_DELETE;
            }
            if (editable && onControl(2, x, y)) {
                return TOUCH_EDIT;
            }
            if (onControl(4, x, y)) {
                return TOUCH_TURN;
            }
        }
        return onPicture(x, y) ? TOUCH_DRAG : TOUCH_NONE;
    }

    /**
     * Turns and scales the picture about its centre by as much as the finger turned and moved away
     * from it since (lastX, lastY).
     */
    private void turnTo(float x, float y) {
        point[0] = content.centerX();
        point[1] = content.centerY();
        matrix.mapPoints(point);
        float oldDistance = (float) Math.hypot(lastX - point[0], lastY - point[1]);
        float newDistance = (float) Math.hypot(x - point[0], y - point[1]);
        double oldAngle = Math.atan2(lastY - point[1], lastX - point[0]);
        double newAngle = Math.atan2(y - point[1], x - point[0]);
        // A finger right on the centre has no direction or distance to scale by.
        if (oldDistance > 0 && newDistance > 0) {
            float scale = newDistance / oldDistance;
            matrix.postScale(scale, scale, point[0], point[1]);
            matrix.postRotate((float) Math.toDegrees(newAngle - oldAngle), point[0], point[1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = findTouchMode(x, y);
                if (touchMode == TOUCH_NONE) {
                    return false;
                }
                if (touchMode == TOUCH_DRAG) {
                    notifySelect();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_TURN) {
                    turnTo(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Delete and edit act like a click: only when the finger is lifted on the control
                // it went down on.
                mapCorners();
                if (touchMode == TOUCH_DELETE && onControl(0, x, y)) {
                    notifyRemove();
                } else if (touchMode == TOUCH_EDIT && onControl(2, x, y)) {
                    notifyEdit();
                }
                touchMode = TOUCH_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
