// Stands in for TouchImageView of the TouchImageView library (com.ortiz.touchview): an ImageView
// that fits its image to the view and zooms it with a pinch or a double tap, panning while zoomed.
// Only the members the chart screen uses beyond ImageView's own: getCurrentZoom and setZoom.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoom and pan are lost when the view is recreated; the library saves them in the view's instance
 * state.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 3.0f;
    private static final float DOUBLE_TAP_ZOOM = 2.0f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /** 1 shows the whole image fitted into the view. */
    private float currentZoom = MIN_ZOOM;
    /** Where the image's top-left corner sits in the view. */
    private float left;
    private float top;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = currentZoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM;
                // Jumps straight to the target zoom; the library animates the double-tap zoom.
                zoomBy(target / currentZoom, e.getX(), e.getY());
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    /** Zooms to scale (kept within 1..3) around the image's centre. */
    public void setZoom(float scale) {
        currentZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
        center();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before this class's fields exist.
        if (scaleDetector != null) center();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // No fling follows a fast drag here, unlike the library, which keeps the image moving
        // after the finger lifts.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger pans; two fingers are the scale detector's.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    left += event.getX() - lastX;
                    top += event.getY() - lastY;
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue panning from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    /** Lets a pull-to-refresh parent take a downward drag only when the image's top is shown. */
    @Override
    public boolean canScrollVertically(int direction) {
        Drawable d = getDrawable();
        if (d == null) return false;
        float height = d.getIntrinsicHeight() * baseScale() * currentZoom;
        return direction < 0 ? top < 0 : top + height > getHeight();
    }

    private float baseScale() {
        Drawable d = getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0 || getWidth() == 0 || getHeight() == 0) return 1.0f;
        return Math.min((float) getWidth() / dw, (float) getHeight() / dh);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps hard to 1..3 even mid-pinch; the library lets a pinch overshoot these bounds a
        // little and animates back on release.
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * factor));
        float applied = zoom / currentZoom;
        // The image point under the focus stays under it.
        left = focusX - (focusX - left) * applied;
        top = focusY - (focusY - top) * applied;
        currentZoom = zoom;
        apply();
    }

    private void center() {
        Drawable d = getDrawable();
        if (d != null) {
            float scale = baseScale() * currentZoom;
            left = (getWidth() - d.getIntrinsicWidth() * scale) / 2;
            top = (getHeight() - d.getIntrinsicHeight() * scale) / 2;
        }
        apply();
    }

    /** Keeps the image covering the view where it is larger, centred where it is smaller. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) return;
        float scale = baseScale() * currentZoom;
        left = clamp(left, getWidth(), d.getIntrinsicWidth() * scale);
        top = clamp(top, getHeight(), d.getIntrinsicHeight() * scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        setImageMatrix(matrix);
    }

    private static float clamp(float offset, int viewSize, float imageSize) {
        if (imageSize <= viewSize) return (viewSize - imageSize) / 2;
        return Math.max(viewSize - imageSize, Math.min(0, offset));
    }
}
