package unnamed;

import android.view.MotionEvent;

/**
 * The part the editor's gesture detectors share: each event is compared with the one before, and
 * the comparison starts over whenever a gesture begins or the number of fingers changes, so that
 * putting down or lifting a finger never makes the values jump.
 */
public abstract class BaseGestureDetector {
    private int lastPointerCount;

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean continued = action != MotionEvent.ACTION_DOWN
                && event.getPointerCount() == lastPointerCount;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
        } else {
            lastPointerCount = event.getPointerCount();
        }
        return handleEvent(event, continued);
    }

    /**
     * Reads the event. When continued is false there is no earlier event to compare with: only the
     * reference is taken and no gesture is reported.
     */
    protected abstract boolean handleEvent(MotionEvent event, boolean continued);
}
