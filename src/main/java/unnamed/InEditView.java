package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * A text over the photo. It is drawn on the picture of setImageResource, whose box takes the size
 * of the text once a text is set, so a touch on the text hits the overlay. Besides the controls of
 * InEditBaseView it has an edit control at the top right.
 */
public class InEditView extends InEditBaseView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private OperationListener listener;

    /**
     * @param color the colour of the text
     * @param id    the overlay's number; the editor passes 0 and the view does not use it
     */
    public InEditView(Context context, int color, long id) {
        super(context, true);
        textPaint.setColor(color);
        setTextSize(30);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        measureText();
    }

    public void setTextcolor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextFont(Typeface typeface) {
        textPaint.setTypeface(typeface);
        measureText();
    }

    /**
     * @param size the text size in scaled pixels (sp)
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        measureText();
    }

    private void measureText() {
        // Before the first text the box keeps the picture's own size.
        if (!text.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            setContentSize(textPaint.measureText(text), metrics.descent - metrics.ascent);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawText(text, 0, -textPaint.getFontMetrics().ascent, textPaint);
    }

    @Override
    protected void notifyRemove() {
        listener.onRemove();
    }

    @Override
    protected void notifySelect() {
        listener.onSelect(this);
        listener.onBringToFront(this);
    }

    @Override
    protected void notifyEdit() {
        listener.onEdit(this);
    }

    public interface OperationListener {
        void onRemove();

        void onSelect(InEditView text);

        void onEdit(InEditView text);

        void onBringToFront(InEditView text);
    }
}
