package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line through the first two fingers since the last event. It reports
 * nothing while fewer than two fingers are down.
 */
public class RotateGestureDetector extends BaseGestureDetector {
    private final Listener listener;
    private float angle;
    private float deltaDegrees;

    public RotateGestureDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean handleEvent(MotionEvent event, boolean continued) {
        if (event.getPointerCount() < 2) {
            return false;
        }
        // The screen's y axis points down, so y is negated to measure the angle anticlockwise.
        float newAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
                event.getX(1) - event.getX(0)));
        deltaDegrees = newAngle - angle;
        // A turn across the -180/180 boundary is the short way round, not almost a full turn.
        if (deltaDegrees > 180.0F) {
            deltaDegrees -= 360.0F;
        } else if (deltaDegrees < -180.0F) {
            deltaDegrees += 360.0F;
        }
        angle = newAngle;
        return continued && listener.onRotate(this);
    }

    /**
     * The turn since the last event in degrees, positive when the fingers turn anticlockwise on
     * the screen.
     */
    public float getDeltaDegrees() {
        return deltaDegrees;
    }

    public abstract static class Listener {
        public abstract boolean onRotate(RotateGestureDetector detector);
    }
}
