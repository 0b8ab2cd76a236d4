package app.face;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.b_2;

/**
 * Restarts the host's animated drawable each time the callback b fires, so the animation keeps
 * looping.
 */
final class RestartingDrawableCallback extends b_2 {
    final AnimatedFrameView host;

    RestartingDrawableCallback(AnimatedFrameView host) {
        this.host = host;
    }

    @Override
    public final void b(Drawable drawable) {
        // The super call runs first so the base handling finishes before the restart.
        super.b(drawable);
        this.host.animatedDrawable.start();
    }
}
