/*
 * Places the image with two matrices. baseMatrix fits the drawable, centred, into the padded view
 * and is rebuilt only by resetMatrix. drawMatrix builds up the user's zoom and pan on top of that
 * fit. Each gesture edits drawMatrix, keepInBounds corrects the edges, and applyMatrix sets base
 * followed by draw as the image matrix. The scale field follows the zoom held in drawMatrix:
 * zoomBy clamps it, and a new image or a new view size resets it to 1.
 */
package com.wellatro.lrst.ui.pinch2zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * The full-screen photo view of the slide pages: the image is fitted to the view, pinch zooms it
 * (1x to 4x), a drag pans it while zoomed, a double tap switches between fitted and 2x, and a
 * single tap is a click. While zoomed the view keeps the drag, so the pager does not page.
 */
public class GestureImageView extends ImageView {
    /**
     * The scale bounds are relative to the fitted size, so 1.0 means the image just fits the view.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MAX_SCALE = 4.0f;
    static final float DOUBLE_TAP_SCALE = 2.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Only zoomBy and resetMatrix change this, so it keeps matching the zoom factor inside
     * drawMatrix.
     */
    private float scale = 1.0f;
    /**
     * This is true only after setPlaceHolderImage; any later image setter clears it.
     */
    private boolean placeholder = false;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public GestureImageView(Context context) {
        super(context);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is needed for setImageMatrix to take effect. The call goes to
        // super so that no override of setScaleType can change it.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to its previous event, so zoomBy multiplies
                // the current scale by it.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report the scrolls and
                // taps that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > MIN_SCALE) {
                    // dx and dy are the distance scrolled, which is opposite to the finger's
                    // movement, so they are negated to make the image follow the finger.
                    drawMatrix.postTranslate(-dx, -dy);
                    keepInBounds();
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At scale 3 the target is 1, giving a factor of 1/3. At scale 1 the target is 2,
                // giving a factor of 2 about the tap point.
                float target = scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoomBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only once no second tap follows, so a double tap never
                // also counts as a click.
                return performClick();
            }
        });
    }

    /** Shows a low-resolution stand-in until a real image is set. */
    public void setPlaceHolderImage(Bitmap bitmap) {
        // ImageView.setImageBitmap goes through the overridden setImageDrawable, which clears the
        // flag and resets the matrix. The flag is set afterwards so that it sticks.
        super.setImageBitmap(bitmap);
        placeholder = true;
    }

    public boolean isShowingPlaceHolder() {
        return placeholder;
    }

    public float getScale() {
        return scale;
    }

    /** A negative id clears the image. */
    @Override
    public void setImageResource(int resId) {
        // Clearing goes through setImageDrawable, which also clears the placeholder flag and
        // resets the matrix.
        if (resId < 0) {
            setImageDrawable(null);
        } else {
            super.setImageResource(resId);
            placeholder = false;
            // The fit is recomputed for the new drawable, and any zoom is dropped.
            resetMatrix();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        placeholder = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        placeholder = false;
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, so the zoom and pan are thrown away.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so touches get the plain view handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // Zoomed or pinching: the drag is ours, not the pager's.
            parent.requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Every event is consumed so that both detectors see each gesture from beginning to end.
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // For example, at scale 3 with factor 2 the target is clamped to 4. The factor applied
        // becomes 4/3, so the matrix and scale stay in step.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        drawMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        applyMatrix();
    }

    /** Fits the image into the view, centred, and drops any zoom. */
    private void resetMatrix() {
        if (drawMatrix == null) {
            // Called from ImageView's constructor, before this view's fields are set.
            return;
        }
        scale = MIN_SCALE;
        drawMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, the view's size is 0; a drawable may also have no intrinsic size. In
        // either case baseMatrix stays the identity, and onSizeChanged tries again once the view
        // has a size.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** No empty edge is left where the image is larger than the view; a smaller side is centred. */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The drawable's bounds are mapped through base and then draw, giving its on-screen
        // rectangle.
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(drawMatrix);
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(r);
        // The bounds checked here are the whole view, padding included.
        float vw = getWidth(), vh = getHeight();
        float dx = 0, dy = 0;
        // For example, in a view 1000 wide, an image 600 wide at left 100 gets dx = 200 − 100 =
        // 100, which centres it at left 200. An image 2000 wide at left 50 gets dx = −50, which
        // closes the gap on the left.
        if (r.width() <= vw) {
            dx = (vw - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < vw) {
            dx = vw - r.right;
        }
        if (r.height() <= vh) {
            dy = (vh - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < vh) {
            dy = vh - r.bottom;
        }
        // The correction goes into drawMatrix, so later gestures start from the corrected
        // position.
        drawMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(drawMatrix);
        setImageMatrix(m);
    }
}
