/*
 * Draws the guidance over the camera preview. The caller supplies oval areas with scale factors,
 * and setStage then picks one and pushes its rect to the ring and to every sector.
 * startOvalAnimation moves that rect over 300 ms. setFaceSectors builds the sector views, while
 * setCurrSector and setProgress fill the sector under the current index after turning it by the
 * stored quarter turns. applyState supplies the style colours, which are reused when sectors are
 * rebuilt or the feedback changes.
 */
package com.ralnevio.facesdk.view;

import app.face.AnimatedFrameView;
import app.face.LivenessMessage;
import app.face.PointPair;
import app.face.ProcessingStage;
import app.face.TargetSectorView;
import app.face.SectorView;
import app.ui.theme.ScreenStyleApplier;
import com.ralnevio.facesdk.AnimationEndListener;
import config.ColorKey;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The face area over the camera: the oval for the current stage, a ring that marks the target
 * sector, one SectorView per sector that fills with progress, and the animated frame.
 */
public final class FaceAreaView extends FrameLayout {
    private final TargetSectorView ring;
    private final AnimatedFrameView frame;
    private final ArrayList<SectorView> sectors = new ArrayList<>();
    /**
     * Raw list of PointPair entries, of which setStage reads only indexes 0 and 1.
     */
    private ArrayList ovalAreas;
    private float scaleX;
    private float scaleY;
    private int previewHeight;
    private int previewWidth;
    private RectF ovalRect;
    /**
     * -1 means there is no current sector, so sector() returns null and progress updates are
     * ignored.
     */
    private int currSector = -1;
    private int quarterTurns;
    private boolean lightOn;
    private boolean holdStill;
    private int normalColor = Color.WHITE;
    private int activeColor = Color.GREEN;
    /**
     * Kept so that sectors created later by setFaceSectors take the styled colour.
     */
    private int sectorColor = Color.GREEN;

    public FaceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new TargetSectorView(context);
        frame = new AnimatedFrameView(context);
        addView(ring);
        addView(frame);
    }

    /**
     * The oval of a pair (its semi-axes and centre) in preview pixels.
     */
    public static RectF calculateOvalRect(FaceAreaView view, PointPair pair, float scaleY, float scaleX, int previewHeight, int previewWidth) {
        // Scales the centre and semi-axes separately on each axis. For example, centre (100,200),
        // axes (40,60) and both scales 2 give the rect (120,280)-(280,520).
        float centerX = pair.center.x * scaleX;
        float centerY = pair.center.y * scaleY;
        float axisX = pair.axes.x * scaleX;
        float axisY = pair.axes.y * scaleY;
        return new RectF(centerX - axisX, centerY - axisY, centerX + axisX, centerY + axisY);
    }

    /**
     * Only stores the values; nothing changes on screen until setStage is called.
     */
    public void setOvalAreas(ArrayList ovals, float scaleY, float scaleX, int previewHeight, int previewWidth) {
        this.ovalAreas = ovals;
        this.scaleY = scaleY;
        this.scaleX = scaleX;
        this.previewHeight = previewHeight;
        this.previewWidth = previewWidth;
    }

    /**
     * The Normal stage shows the first oval, the Near stage the second, larger one.
     */
    public void setStage(ProcessingStage stage) {
        // Needs both ovals; with fewer, the current oval stays as it is.
        if (ovalAreas == null || ovalAreas.size() < 2) return;
        // Any stage other than Near uses index 0.
        PointPair pair = (PointPair) ovalAreas.get(stage == ProcessingStage.eFL_ProcessingStage_Near ? 1 : 0);
        setOval(calculateOvalRect(this, pair, scaleY, scaleX, previewHeight, previewWidth));
    }

    private void setOval(RectF rect) {
        ovalRect = rect;
        ring.setOvalRectF(rect);
        for (SectorView sector : sectors) {
            sector.setOvalRectF(rect);
        }
        invalidate();
    }

    public RectF getOvalRectF() {
        return ovalRect;
    }

    /**
     * Moves the oval to the new rect; the listener hears when the move is over. Returns false
     * when there is nothing to move.
     */
    public boolean startOvalAnimation(RectF target, LivenessMessage message, AnimationEndListener listener) {
        if (target == null || ovalRect == null) return false;
        // A copy, so later changes to the rect returned by getOvalRectF do not shift the start
        // point.
        RectF from = new RectF(ovalRect);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300L);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            // Each edge is mixed linearly; for example, at f = 0.5 a left edge moving from 100 to
            // 200 sits at 150.
            setOval(new RectF(from.left + (target.left - from.left) * f, from.top + (target.top - from.top) * f,
                    from.right + (target.right - from.right) * f, from.bottom + (target.bottom - from.bottom) * f));
            // The listener is called from the update whose value reached 1, not from an animator
            // end callback.
            if (f >= 1f) listener.onAnimationEnd();
        });
        animator.start();
        return true;
    }

    public void setFaceSectors(int count) {
        // Old sector views are removed first, so repeated calls do not stack them.
        for (SectorView sector : sectors) {
            removeView(sector);
        }
        sectors.clear();
        for (int i = 0; i < count; i++) {
            SectorView sector = new SectorView(getContext());
            sector.setNumSectors(count);
            sector.setSectorNumber(i);
            // This uses the current oval, which is still null if no stage has been set yet;
            // setOval updates every sector later.
            sector.setOvalRectF(ovalRect);
            sector.setColor(sectorColor);
            sector.reset();
            sectors.add(sector);
            addView(sector);
        }
    }

    public void setNumSectors(int count) {
        ring.setNumSectors(count);
    }

    /**
     * Turns the sector numbering by the sensor's quarter turns, so sector 0 stays on top.
     */
    public void setRotation(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    private SectorView sector(int index) {
        if (sectors.isEmpty() || index < 0) return null;
        // Shifts the index by a quarter of the sector count per turn, using integer division, and
        // wraps round. For example, with 8 sectors, 1 turn and index 7: (7 + 1*8/4) % 8 = 1.
        return sectors.get((index + quarterTurns * sectors.size() / 4) % sectors.size());
    }

    public void setCurrSector(int index) {
        // A repeated call with the same index is ignored, so the sector's state is set only when
        // the index changes.
        if (index == currSector) return;
        SectorView sector = sector(index);
        if (sector != null) sector.setState(0, true);
        currSector = index;
    }

    public void setProgress(float progress) {
        SectorView sector = sector(currSector);
        // NaN progress is dropped rather than passed to the sector.
        if (sector != null && !Float.isNaN(progress)) sector.setProgress(progress);
    }

    public void setTargetSector(int index) {
        ring.setSectorNumber(index);
        invalidate();
    }

    public void resetProgress() {
        for (SectorView sector : sectors) {
            sector.setProgress(0);
        }
    }

    public void reset() {
        for (SectorView sector : sectors) {
            sector.reset();
        }
        // Back to no current sector, so the next setCurrSector call with a real index takes
        // effect.
        currSector = -1;
    }

    public void showLowBrightness() {
        ring.setOvalColor(normalColor);
    }

    public void showHoldStill() {
        ring.setOvalColor(activeColor);
    }

    public void showFeedback() {
        // Picks the stroke colour from the flag stored by setFaceHoldStill.
        ring.setOvalColor(holdStill ? activeColor : normalColor);
    }

    public void resetFeedback() {
        invalidate();
    }

    public void setFaceHoldStill(boolean holdStill) {
        this.holdStill = holdStill;
    }

    public void applyState(ScreenStyleApplier style) {
        // Colours are resolved now and cached in the fields, so a later style change needs another
        // applyState call.
        normalColor = style.resolveColor(ColorKey.CAMERA_SCREEN_STROKE_NORMAL, getResources());
        activeColor = style.resolveColor(ColorKey.CAMERA_SCREEN_STROKE_ACTIVE, getResources());
        sectorColor = style.resolveColor(ColorKey.CAMERA_SCREEN_SECTOR_ACTIVE, getResources());
        ring.setOvalColor(normalColor);
        ring.setTargetSectorColor(style.resolveColor(ColorKey.CAMERA_SCREEN_SECTOR_TARGET, getResources()));
        for (SectorView sector : sectors) {
            sector.setColor(sectorColor);
        }
    }

    public void setLightState(boolean on) {
        lightOn = on;
    }

    /**
     * White while the screen acts as the light, else black.
     */
    public int getOverlayColor() {
        return lightOn ? Color.WHITE : Color.BLACK;
    }

    public void setBackgroundOverlayTransparent(boolean transparent) {
        // 0x66000000 is black at alpha 0x66 (102 of 255), about 40% opacity.
        setBackgroundColor(transparent ? Color.TRANSPARENT : 0x66000000);
    }

    public void startAnimation() {
        // Before any oval exists, the frame animates over the whole view's bounds.
        frame.setAnimationActive(true, ovalRect != null ? ovalRect : new RectF(0, 0, getWidth(), getHeight()));
    }

    public void stopAnimation() {
        frame.setAnimationActive(false, null);
    }
}
