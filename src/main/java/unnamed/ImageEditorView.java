package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.Bravirex.VillagePhotoEditor.ImageFirstActivity;

import java.util.ArrayList;

/**
 * The background eraser of ImageFirstActivity. It keeps the picture as handed in and a working
 * copy, and draws the copy centred in the view under a zoom matrix. Mode 0 erases under a round
 * brush, MODE_REPAIR paints the original back with the same brush, MODE_MAGIC and MODE_SMART pick
 * a colour with a tap and erase the colours near it, and MODE_ZOOM moves and pinches the picture.
 * Every finished stroke or magic pass is one undo step.
 */
public class ImageEditorView extends View {

    public static final int MODE_MAGIC = 1;
    public static final int MODE_REPAIR = 2;
    public static final int MODE_ZOOM = 3;
    public static final int MODE_SMART = 4;

    /** Undo keeps this many steps; older ones are dropped. */
    private static final int MAX_STEPS = 10;

    private final Bitmap original;
    private Bitmap working;
    private Canvas workCanvas;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;

    private final ArrayList<Bitmap> undoStack = new ArrayList<>();
    private final ArrayList<Bitmap> redoStack = new ArrayList<>();

    private int mode;
    private float brushRadius = 1;
    private int circleSpace;
    private int smooth;

    /**
     * The brush point on screen (the finger itself while zooming), the last brush point on the
     * picture, and the picture as it was when the stroke began.
     */
    private boolean touching;
    private float touchX, touchY, lastX, lastY;
    private Bitmap strokeBefore;

    /** The picture before the current magic pass (null when no pass is open), and its tap. */
    private Bitmap magicBase;
    private boolean magicRecorded;
    private int magicColor, magicX, magicY, threshold;

    public ImageEditorView(Context context, Bitmap bitmap, int bitmapWidth, int bitmapHeight,
                           int viewWidth, int viewHeight) {
        super(context);
        original = bitmap;
        setWorking(bitmap);
        matrix.setTranslate((viewWidth - bitmapWidth) / 2f, (viewHeight - bitmapHeight) / 2f);

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(Color.WHITE);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public int getMode() {
        return mode;
    }

    /** Switching modes closes the open magic pass, so a later threshold change leaves it as it is. */
    public void setMode(int mode) {
        this.mode = mode;
        magicBase = null;
    }

    /** The brush size slider: the radius on screen is half the progress, at least one pixel. */
    public void setEraseOffset(int progress) {
        brushRadius = Math.max(1, progress / 2);
    }

    /** The brush point sits this many pixels above the finger. */
    public void setCircleSpace(int progress) {
        circleSpace = progress;
    }

    /** Softens the brush edge over this many pixels on screen; 0 is a hard edge. */
    public void setEraseSmooth(int progress) {
        smooth = progress;
    }

    public void setMagicThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Erases every pixel of the picture near the tapped colour. */
    public void applyMagic() {
        applyColorErase(false);
    }

    /** Erases the pixels near the tapped colour that connect to the tapped point. */
    public void applySmart() {
        applyColorErase(true);
    }

    public void refresh() {
        invalidate();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        redoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
        setWorking(undoStack.remove(undoStack.size() - 1));
    }

    public void redo() {
        undoStack.add(working.copy(Bitmap.Config.ARGB_8888, false));
        setWorking(redoStack.remove(redoStack.size() - 1));
    }

    /** Brings back the picture as handed in and forgets every step. */
    public void reset() {
        undoStack.clear();
        redoStack.clear();
        setWorking(original);
    }

    /** A copy of the edited picture at its handed-in size, erased pixels transparent. */
    public Bitmap getResultBitmap() {
        return working.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(working, matrix, bitmapPaint);
        if (touching && mode != MODE_ZOOM) {
            canvas.drawCircle(touchX, touchY, brushRadius, circlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_ZOOM) {
            zoom(event);
            return true;
        }
        touchX = event.getX();
        touchY = event.getY() - circleSpace;
        float[] p = {touchX, touchY};
        matrix.invert(inverse);
        inverse.mapPoints(p);
        boolean magic = mode == MODE_MAGIC || mode == MODE_SMART;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (magic) {
                    pickColor((int) p[0], (int) p[1]);
                } else {
                    startStroke(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!magic) {
                    workCanvas.drawLine(lastX, lastY, p[0], p[1], brushPaint);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (!magic) {
                    pushStep(strokeBefore);
                }
                break;
        }
        invalidate();
        return true;
    }

    /** One finger moves the picture, two fingers pinch it. */
    private void zoom(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - touchX, event.getY() - touchY);
        }
        // When a finger lifts, the drag goes on from the finger that stays.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        touchX = event.getX(index);
        touchY = event.getY(index);
        invalidate();
    }

    /**
     * Opens a stroke: the picture is kept for undo and the brush is set up for this zoom, so its
     * width and soft edge on the picture match the circle on screen.
     */
    private void startStroke(float x, float y) {
        magicBase = null;
        strokeBefore = working.copy(Bitmap.Config.ARGB_8888, false);
        float radius = inverse.mapRadius(brushRadius);
        float blur = inverse.mapRadius(smooth);
        brushPaint.setStrokeWidth(radius * 2);
        brushPaint.setMaskFilter(blur > 0 ? new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL) : null);
        if (mode == MODE_REPAIR) {
            brushPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            brushPaint.setShader(null);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        workCanvas.drawPoint(x, y, brushPaint);
        lastX = x;
        lastY = y;
    }

    /** A tap on the picture opens a new magic pass from the picture as it is now. */
    private void pickColor(int x, int y) {
        if (x < 0 || y < 0 || x >= working.getWidth() || y >= working.getHeight()) {
            return;
        }
        magicBase = working.copy(Bitmap.Config.ARGB_8888, false);
        magicRecorded = false;
        magicColor = working.getPixel(x, y);
        magicX = x;
        magicY = y;
    }

    /**
     * Starts again from the picture before this pass and clears every pixel whose channels all
     * lie less than the threshold from the tapped colour, so threshold 0 clears nothing. With
     * connected set, only the pixels reached from the tapped point through such pixels are
     * cleared (an iterative fill over four neighbours).
     */
    private void applyColorErase(boolean connected) {
        if (magicBase == null) {
            return;
        }
        int w = magicBase.getWidth();
        int h = magicBase.getHeight();
        int[] pixels = new int[w * h];
        magicBase.getPixels(pixels, 0, w, 0, 0, w, h);
        if (connected) {
            boolean[] seen = new boolean[w * h];
            int[] stack = new int[w * h];
            int top = 0;
            stack[top++] = magicY * w + magicX;
            seen[magicY * w + magicX] = true;
            while (top > 0) {
                int i = stack[--top];
                if (!isNear(pixels[i])) {
                    continue;
                }
                pixels[i] = Color.TRANSPARENT;
                int x = i % w;
                int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
                for (int n : next) {
                    if (n >= 0 && n < w * h && !seen[n]) {
                        seen[n] = true;
                        stack[top++] = n;
                    }
                }
            }
        } else {
            for (int i = 0; i < pixels.length; i++) {
                if (isNear(pixels[i])) {
                    pixels[i] = Color.TRANSPARENT;
                }
            }
        }
        working.setPixels(pixels, 0, w, 0, 0, w, h);
        if (!magicRecorded) {
            magicRecorded = true;
            pushStep(magicBase);
        }
    }

    private boolean isNear(int color) {
        return Math.abs(Color.alpha(color) - Color.alpha(magicColor)) < threshold
                && Math.abs(Color.red(color) - Color.red(magicColor)) < threshold
                && Math.abs(Color.green(color) - Color.green(magicColor)) < threshold
                && Math.abs(Color.blue(color) - Color.blue(magicColor)) < threshold;
    }

    /** Records the picture before a step, drops redo and lets the screen update its buttons. */
    private void pushStep(Bitmap before) {
        undoStack.add(before);
        if (undoStack.size() > MAX_STEPS) {
            undoStack.remove(0);
        }
        redoStack.clear();
        ImageFirstActivity screen = (ImageFirstActivity) getContext();
        screen.updateUndoButton();
        screen.updateRedoButton();
    }

    /** Makes a mutable copy of the given picture the working one; stored snapshots stay as they are. */
    private void setWorking(Bitmap bitmap) {
        magicBase = null;
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        workCanvas = new Canvas(working);
    }
}
