package app.face;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Restarts the host's animated drawable each time its animation ends, so the animation keeps
 * looping.
 */
final class RestartingDrawableCallback extends Animatable2Compat.AnimationCallback {
    final AnimatedFrameView host;

    RestartingDrawableCallback(AnimatedFrameView host) {
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        // The super call runs first so the base handling finishes before the restart.
        super.onAnimationEnd(drawable);
        this.host.animatedDrawable.start();
    }
}
