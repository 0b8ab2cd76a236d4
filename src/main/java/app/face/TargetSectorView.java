/*
 * Draws one filled target sector of the sector ring and an outlined inner oval, and animates the
 * sector's rotation when its number changes. setOvalRectF derives the outer arc rectangle from the
 * inner one. setSectorNumber sets sweepAngle or animates it, and onDraw builds the sector path
 * from these values.
 */
package app.face;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

public final class TargetSectorView extends SectorProgressView {
    private Paint sectorPaint;
    private Paint ovalPaint;
    /**
     * Start angle of the drawn sector in degrees; setSectorNumber and updateSweep write it, and
     * onDraw reads it.
     */
    private float sweepAngle;

    public TargetSectorView(Context context) {
        super(context);
        this.initPaint();
    }

    private void updateSweep(float original, float difference, ValueAnimator valueAnimator) {
        int value = (Integer) valueAnimator.getAnimatedValue();
        // value runs from 1 to 60, so the last frame lands exactly on the target; e.g. original
        // -28, difference -60 and value 30 give -58.
        this.sweepAngle = original + difference * value / 60.0F;
        this.invalidate();
    }

    @Override
    protected final void initPaint() {
        this.sectorPaint = new Paint();
        this.sectorPaint.setStrokeWidth(this.strokeWidth);
        // The sector is filled and stroked and the oval is only stroked; both draw in black until
        // a colour setter runs.
        this.sectorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.sectorPaint.setAntiAlias(true);
        this.ovalPaint = new Paint();
        this.ovalPaint.setStrokeWidth(this.strokeWidth);
        this.ovalPaint.setStyle(Paint.Style.STROKE);
        this.ovalPaint.setAntiAlias(true);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until the superclass has set innerRect, only the superclass drawing appears.
        if (this.innerRect != null) {
            this.sectorPath.reset();
            // The first arc runs forward along ovalRect and the second runs back along sectorRect,
            // so the path closes a band of sectorAngle degrees between the two rectangles.
            this.sectorPath.arcTo(this.ovalRect, this.sweepAngle, this.sectorAngle);
            this.sectorPath.arcTo(this.sectorRect, this.sweepAngle + this.sectorAngle, -this.sectorAngle);
            canvas.drawPath(this.sectorPath, this.sectorPaint);
            canvas.drawOval(this.innerRect, this.ovalPaint);
        }
    }

    public void setOvalColor(int ovalColor) {
        // The new colour shows at the next draw, since no invalidate is called here.
        this.ovalPaint.setColor(ovalColor);
    }

    @Override
    public void setOvalRectF(RectF rectF) {
        super.setOvalRectF(rectF);
        RectF rect;
        if (this.innerRect == null) {
            // ovalRect is rebuilt only when innerRect exists.
            return;
        }

        rect = this.innerRect;
        // innerRect (100, 100, 300, 400) with outerPadding 10 gives ovalRect (90, 90, 310, 410).
        this.ovalRect = new RectF(
                rect.left - this.outerPadding,
                rect.top - this.outerPadding,
                rect.right + this.outerPadding,
                rect.bottom + this.outerPadding);
    }

    @Override
    public void setSectorNumber(int sectorNumber) {
        // The previous number is read before super.setSectorNumber replaces it.
        int old = this.sectorNumber;
        super.setSectorNumber(sectorNumber);
        // With -1 as the previous number the angle jumps straight there; e.g. sectorAngle 30,
        // gapAngle 2 and number 3 give -88.
        if (old == -1) {
            this.sweepAngle = -this.sectorAngle * sectorNumber + this.gapAngle;
        } else {
            // Both angles use sectorAngle as it stands after the super call, so they are measured
            // on one scale.
            float originalAngle = -this.sectorAngle * old + this.gapAngle;
            float finalAngle = -this.sectorAngle * sectorNumber + this.gapAngle;
            final float angleDifference = finalAngle - originalAngle;
            // The animation runs over 500 ms with deceleration, feeding values 1 to 60 to
            // updateSweep.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 60);
            valueAnimator.setDuration(500L);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener((animation) -> updateSweep(originalAngle, angleDifference, animation));
            valueAnimator.start();
        }
    }

    public void setTargetSectorColor(int targetSectorColor) {
        // Like setOvalColor, this waits for the next draw to show.
        this.sectorPaint.setColor(targetSectorColor);
    }
}
