/*
 * Draws one sector of a segmented ring: the shape between an inner rectangle and an outer oval
 * that grows with progress. setState fades the sector in (state 0) or out (state 1). setProgress
 * animates the outer edge toward progress times outerPadding. setColor applies the target colour
 * only while the sector is marked targeted.
 */
package app.face;

import com.ralnevio.facesdk.R;

import com.ralnevio.facesdk.FaceSdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

public final class SectorView extends SectorProgressView {
    private Paint paint;

    private int targetColor;

    private boolean targeted;

    private float progress;

    /**
     * Starts hidden, matching reset; onDraw draws nothing while this is 1.
     */
    private int state = 1;


    @Override
    protected void initPaint() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.SECTOR_DEFAULT));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    public SectorView(Context context) {
        super(context);
    }

    public void setState(int state, boolean targeted) {
        this.targeted = targeted;
        FaceSdk.getInstance().logger.debug(
                "Set state: " + state + " is target: " + targeted + " sector: " + sectorNumber);
        this.state = state;
        clearAnimation();
        switch (state) {
            case 0:
                animate().alpha(1).setDuration(500);
                if (sectorRect != null) {
                    paint.setColor(targeted ? targetColor : getResources().getColor(R.color.SECTOR_DEFAULT));
                    float spread = progress * outerPadding;
                    // Entering the visible state sets the outer edge at once from the stored
                    // progress; progress 0.5 with outerPadding 20 pushes every side out by 10.
                    ovalRect = new RectF(sectorRect.left - spread, sectorRect.top - spread, sectorRect.right + spread, sectorRect.bottom + spread);
                }
                break;
            case 1:
                animate().alpha(0).setDuration(250);
                if (sectorRect != null) {
                    paint.setColor(getResources().getColor(R.color.SECTOR_DEFAULT));
                }
                break;
            default:
                break;
        }
    }

    public void reset() {
        FaceSdk.getInstance().logger.debug("Reset sector view");
        paint.setColor(getResources().getColor(R.color.SECTOR_DEFAULT));
        setAlpha(0);
        // Resetting progress to 0 animates the outer edge back down from its previous value when
        // the sector rectangle exists.
        setProgress(0);
        state = 1;
    }

    private void updateArcBounds(float prevProgress, float increment, ValueAnimator animation) {
        int val = (int) animation.getAnimatedValue();
        // Interpolates between old and new progress as the animator counts from 1 to 60. Going
        // from 0.2 to 0.5, step 30 gives 0.35 times outerPadding and step 60 lands on 0.5.
        float padding = outerPadding * (prevProgress + increment * val / 60.0F);
        ovalRect = new RectF(sectorRect.left - padding, sectorRect.top - padding, sectorRect.right + padding, sectorRect.bottom + padding);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // state 1 is the hidden state
        if (sectorRect != null && !sectorRect.equals(ovalRect) && state != 1) {
            sectorPath.reset();
            // Sectors step backwards by sectorAngle from the gap, so sector 2 with 30° sectors and
            // a 2° gap starts at -58°. The outer arc runs forward and the inner arc runs back to
            // close the segment.
            float startAngle = -sectorNumber * sectorAngle + gapAngle;
            sectorPath.arcTo(ovalRect, startAngle, sectorAngle);
            sectorPath.arcTo(sectorRect, startAngle + sectorAngle, -sectorAngle);
            canvas.drawPath(sectorPath, paint);
        }
    }

    public void setColor(int color) {
        targetColor = color;
        paint.setColor(this.targeted ? color : getResources().getColor(R.color.SECTOR_DEFAULT));
    }

    public void setProgress(float progress) {
        FaceSdk.getInstance().logger.debug("Progress in view: " + progress + " prev progress: " + this.progress + " sector: " + sectorNumber + " alpha: " + getAlpha());
        float prevProgress = this.progress;
        this.progress = progress;

        // Without a sector rectangle the progress is stored but not animated; setState later uses
        // it to size the oval.
        if (sectorRect == null) return;

        float increment = this.progress - prevProgress;

        ValueAnimator animation = ValueAnimator.ofInt(1, 60);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());

        animation.addUpdateListener((value) -> updateArcBounds(prevProgress, increment, value));

        animation.start();
    }
}
