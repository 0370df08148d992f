package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the vertical scroll of a single finger since the last event, positive when the finger
 * moves up.
 */
public class AlphaGestureDetector extends BaseGestureDetector {
    private final Listener listener;
    private float y;
    private float scrollDelta;

    public AlphaGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean handleEvent(MotionEvent event, boolean continued) {
        if (event.getPointerCount() != 1) {
            return false;
        }
        scrollDelta = y - event.getY();
        y = event.getY();
        return continued && listener.onAlpha(this);
    }

    /**
     * The upward scroll since the last event, in pixels.
     */
    public float getScrollDelta() {
        return scrollDelta;
    }

    public abstract static class Listener {
        public abstract boolean onAlpha(AlphaGestureDetector detector);
    }
}
