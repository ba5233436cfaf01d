/*
 * Turns a stream of MotionEvents into drag, pinch-scale and rotate callbacks on a GestureListener,
 * tracking a mode across events. A first finger down starts MODE_MOVE, where each move reports the
 * delta from the last position. A second finger switches to MODE_PINCH, where each move reports
 * the ratio of the finger distance to the previous one and the change in angle, both about the
 * midpoint of pointers 0 and 1. Lifting one of several fingers sets MODE_POINT, and the next move
 * re-anchors the drag. onTouchEvent returns false only when an exception is thrown.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TouchGestureHandler {
    private static final int MODE_MOVE = 1;
    private static final int MODE_NONE = 0;
    private static final int MODE_PINCH = 3;
    private static final int MODE_POINT = 2;

    /**
     * Distance and angle from the previous pinch event, the baselines for the next ratio and
     * difference.
     */
    public float lastDistance;
    public float lastAngle;
    public PointF lastTouch;
    public GestureListener listener;

    public int mode = MODE_NONE;

    public boolean scaleEnabled = true;
    public boolean rotateEnabled = true;

    /**
     * Empty defaults let a listener override only the gestures it handles.
     */
    public static class GestureListener {
        public void onRotate(float angle, float pivotX, float pivotY) {
        }

        public void onScale(float scale, float pivotX, float pivotY) {
        }

        public void onMove(float dx, float dy) {
        }
    }

    public TouchGestureHandler(GestureListener gestureListener) {
        lastTouch = new PointF();
        listener = gestureListener;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger changed.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = MODE_MOVE;
                    lastTouch.set(motionEvent.getX(), motionEvent.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_MOVE) {
                        if (listener != null) {
                            // Delta since the last event; e.g. last (100, 200) and now (110, 195)
                            // gives onMove(10, -5).
                            listener.onMove(motionEvent.getX() - lastTouch.x, motionEvent.getY() - lastTouch.y);
                        }
                        lastTouch.set(motionEvent.getX(), motionEvent.getY());
                    }
                    // After a finger lifts, the remaining finger may be far from lastTouch, so
                    // this move only re-anchors and reports no delta.
                    if (mode == MODE_POINT) {
                        mode = MODE_MOVE;
                        lastTouch.set(motionEvent.getX(), motionEvent.getY());
                    }
                    if (mode == MODE_PINCH) {
                        if (scaleEnabled) {
                            float distance = computeDistance(motionEvent);
                            // Skipped when there is no baseline (0) or the ratio falls below 0.2;
                            // e.g. 200 to 220 gives 1.1, while 100 to 15 is skipped, though 15
                            // still becomes the new baseline.
                            if (!(lastDistance == 0.0f || distance / lastDistance < 0.2f || listener == null)) {
                                listener.onScale(distance / lastDistance, (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                            }
                            lastDistance = distance;
                        }
                        if (rotateEnabled) {
                            float angle = computeAngle(motionEvent);
                            if (listener != null) {
                                // Degrees turned since the last event; e.g. 30 then 40 reports 10.
                                listener.onRotate(angle - lastAngle, (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
                            }
                            lastAngle = angle;
                            break;
                        }
                        return true;
                    }
                    // A move reaching here with an action index of one or more starts a pinch
                    // exactly as ACTION_POINTER_DOWN does.
                    if (motionEvent.getActionIndex() >= 1) {
                        lastDistance = computeDistance(motionEvent);
                        lastAngle = computeAngle(motionEvent);
                        mode = MODE_PINCH;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (motionEvent.getActionIndex() >= 1) {
                        // Sets the baselines from pointers 0 and 1 so the first pinch move
                        // compares against this finger placement.
                        lastDistance = computeDistance(motionEvent);
                        lastAngle = computeAngle(motionEvent);
                        mode = MODE_PINCH;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = MODE_POINT;
                    break;
                default:
                    return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final float computeAngle(MotionEvent motionEvent) {
        // atan2 of the vector from pointer 1 to pointer 0, in degrees; e.g. pointer 0 at (0, 10)
        // and pointer 1 at (0, 0) gives 90.
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    public final float computeDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        // Straight-line distance between pointers 0 and 1; e.g. 3 and 4 apart gives 5.
        return (float) Math.sqrt((x * x) + (y * y));
    }
}
