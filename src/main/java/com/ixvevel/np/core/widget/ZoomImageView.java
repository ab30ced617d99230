/*
 * Zooms an image with pinch gestures: each gesture step multiplies the current scale, and setZoom
 * clamps it to 1 to 4 and applies it to the view's own scale, so the whole view grows.
 * setImageData resets the zoom before loading, and every touch goes to the scale detector first.
 */
package com.ixvevel.np.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvevel.np.android.volley.ImageData;
import com.ixvevel.np.core.network.ImageLoader;

/** An image the user can zoom with two fingers (1x to 4x); a new image starts unzoomed. */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Steps compound: at scale 2 a factor of 1.5 gives 3, while at 3.5 it gives 5.25,
                // which is clamped to 4.
                setZoom(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Shows the placeholder, then the image the loader brings. */
    public void setImageData(Drawable placeholder, ImageData image, ImageLoader loader) {
        setZoom(1f);
        loader.load(image, this, placeholder);
    }

    private void setZoom(float value) {
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the event counts as handled and the image view's own touch
        // handling is skipped.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
