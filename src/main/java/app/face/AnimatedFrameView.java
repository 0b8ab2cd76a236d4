/*
 * Draws a frame overlay on top of the sector progress view. While an animation is active, an
 * animated vector drawable is drawn into caller-supplied bounds and the view keeps redrawing
 * itself. Otherwise a static fallback drawable fills the inner rectangle inherited from the
 * parent. setAnimationActive switches between the two modes.
 */
package app.face;

import com.ralnevio.facesdk.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

public final class AnimatedFrameView extends SectorProgressView {
    /**
     * Non-null only while the animation is active; onDraw uses it to pick the animated drawable
     * over the fallback.
     */
    protected RectF bounds;

    AnimatedVectorDrawableCompat animatedDrawable;

    private Drawable fallbackDrawable;

    private void initDrawables(Context context) {
        fallbackDrawable = ContextCompat.getDrawable(getContext(),
                R.drawable.fallback_drawable);
        animatedDrawable = AnimatedVectorDrawableCompat.create(context,
                R.drawable.animated_drawable);
    }

    @Override
    protected void initPaint() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds != null && animatedDrawable != null) {
            // Float bounds are truncated to whole pixels, so a left edge of 10.7 becomes 10.
            animatedDrawable.setBounds((int) bounds.left, (int) bounds.top,
                    (int) bounds.right,
                    (int) bounds.bottom);
            animatedDrawable.draw(canvas);
            // Requesting another draw after each frame keeps the animated drawable advancing for
            // as long as bounds stay set.
            invalidate();
        } else if (innerRect != null && fallbackDrawable != null) {
            fallbackDrawable.setBounds((int) innerRect.left, (int) innerRect.top,
                    (int) innerRect.right,
                    (int) innerRect.bottom);
            fallbackDrawable.draw(canvas);
        }
    }


    public AnimatedFrameView(Context context) {
        super(context);
        initDrawables(context);
    }

    public void setAnimationActive(boolean active, RectF bounds) {
        // If the animated drawable could not be created, the call does nothing and onDraw keeps
        // using the fallback.
        if (animatedDrawable == null) {
            return;
        }

        if (active) {
            this.bounds = bounds;
            animatedDrawable.registerAnimationCallback(new RestartingDrawableCallback(this));
            animatedDrawable.start();
        } else {
            this.bounds = null;
            animatedDrawable.stop();
            animatedDrawable.clearAnimationCallbacks();
        }
    }
}
