package com.ralnevio.facesdk.animation;

import app.face.FaceMeshLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the 3D head animation over the camera: it loads the face mesh and keeps the
 * animation's state (sector count, which sectors are done, running or not) but renders nothing.
 */
public final class AnimationSurfaceView extends SurfaceView {
    private final FaceMeshLoader mesh;
    private boolean[] sectorsDone = new boolean[0];
    private boolean running = true;

    public AnimationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mesh = new FaceMeshLoader(context);
    }

    /**
     * A new array, so every sector starts not done; a negative count throws
     * NegativeArraySizeException.
     */
    public void setNumSectors(int count) {
        sectorsDone = new boolean[count];
    }

    /**
     * Marks a sector done when the head turned to it facing forward.
     */
    public void setSectorState(int sector, boolean forward) {
        // Out-of-range sectors are ignored, and so is every index before setNumSectors. Running is
        // switched on either way.
        if (sector >= 0 && sector < sectorsDone.length) sectorsDone[sector] = forward;
        running = true;
    }

    public void resetAnimation() {
        running = true;
    }

    public void stopAnimation() {
        running = false;
    }
}
