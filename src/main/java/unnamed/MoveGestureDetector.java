package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point, the average position of the fingers down, moved since the last
 * event.
 */
public class MoveGestureDetector extends BaseGestureDetector {
    private final Listener listener;
    private final PointF focus = new PointF();
    private final PointF movement = new PointF();

    public MoveGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean handleEvent(MotionEvent event, boolean continued) {
        float x = 0.0F;
        float y = 0.0F;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        movement.set(x - focus.x, y - focus.y);
        focus.set(x, y);
        return continued && listener.onMove(this);
    }

    /**
     * The focus point's move since the last event, in pixels.
     */
    public PointF getMovement() {
        return movement;
    }

    public abstract static class Listener {
        public abstract boolean onMove(MoveGestureDetector detector);
    }
}
