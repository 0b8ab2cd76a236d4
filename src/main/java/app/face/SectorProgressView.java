/*
 * Base view for a ring of sectors around an oval; subclasses set up their paints through
 * initPaint. Dimensions are read from resources in the constructor. setOvalRectF derives an inner
 * ring rectangle and a wider sector rectangle from the oval, and setNumSectors sets the angle of
 * each sector.
 */
package app.face;

import com.ralnevio.facesdk.R;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public abstract class SectorProgressView extends View {
    protected final Path sectorPath = new Path();
    protected RectF innerRect;
    protected RectF ovalRect;
    protected final float innerPadding;
    protected final float outerPadding;
    protected final float strokeWidth;
    /**
     * -1 means no sector; setOvalRectF(null) restores it.
     */
    protected int sectorNumber = -1;
    protected float sectorAngle;
    protected RectF sectorRect;
    protected float gapAngle = 22.5f;

    public SectorProgressView(final Context context) {
        super(context);

        outerPadding = context.getResources().getDimension(R.dimen.sector_outer_padding);
        innerPadding = context.getResources().getDimension(R.dimen.sector_inner_padding);
        strokeWidth = context.getResources().getDimension(R.dimen.sector_stroke_width);

        // initPaint runs inside the constructor, before subclass field initializers, so subclass
        // fields are not yet set there.
        initPaint();
    }

    protected abstract void initPaint();

    public int getSectorNumber() {
        return sectorNumber;
    }

    /**
     * A value of 0 gives an infinite angle, because float division does not throw.
     */
    public void setNumSectors(int val) {
        // For example, 7 sectors give 51.43 degrees each.
        sectorAngle = 360f / val;
    }

    public void setOvalRectF(RectF rect) {
        if (rect == null) {
            ovalRect = null;
            innerRect = null;
            sectorNumber = -1;
            return;
        }

        // The oval grows by innerPadding plus half the stroke on each side; with padding 10 and
        // stroke 8, a left edge of 100 becomes 86.
        innerRect = new RectF(
                rect.left - innerPadding - strokeWidth / 2f,
                rect.top - innerPadding - strokeWidth / 2f,
                rect.right + innerPadding + strokeWidth / 2f,
                rect.bottom + innerPadding + strokeWidth / 2f
        );

        // The sector rectangle extends a further 0.9 stroke widths; with stroke 8, that is 7.2
        // more on each side.
        this.sectorRect = new RectF(
                innerRect.left - strokeWidth * 0.9f,
                innerRect.top - strokeWidth * 0.9f,
                innerRect.right + strokeWidth * 0.9f,
                innerRect.bottom + strokeWidth * 0.9f
        );

        this.ovalRect = innerRect;
    }

    public void setSectorNumber(int sector) {
        sectorNumber = sector;
    }
}
