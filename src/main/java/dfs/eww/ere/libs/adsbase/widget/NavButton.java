/*
 * A View that strokes one of four icons, centred in whatever size its parent gives it, using a 9
 * dp radius. The kind passed to the constructor picks the icon. The paint's alpha follows
 * isEnabled at each draw, so enabling or disabling repaints it faded or solid.
 */
package dfs.eww.ere.libs.adsbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import dfs.eww.ere.libs.core.util.DisplayUtils;

/**
 * One NavBarView button, its icon drawn in code; faded while disabled.
 */
class NavButton extends View {

    /**
     * The kind values select the branch in onDraw; any other value leaves the path empty and draws
     * nothing.
     */
    static final int BACK = 0;
    static final int FORWARD = 1;
    static final int REFRESH = 2;
    static final int CLOSE = 3;

    private final int kind;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    NavButton(Context context, int kind) {
        super(context);
        this.kind = kind;
        // r sets the icon's half-height. With 9 dp at 2× density, r = 18 px and the icon is about
        // 36 px tall.
        this.radius = DisplayUtils.dpToPx(context, 9);
        paint.setColor(Color.parseColor("#555555"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius;
        // setAlpha keeps the gray RGB and changes only opacity: about 31% (80 of 255) when
        // disabled.
        paint.setAlpha(isEnabled() ? 255 : 80);
        path.reset();
        switch (kind) {
            case BACK:
                // A chevron r wide and 2r tall. With cx = 50 and r = 18, its points are x = 59,
                // 41, 59, so it points left.
                path.moveTo(cx + r / 2, cy - r);
                path.lineTo(cx - r / 2, cy);
                path.lineTo(cx + r / 2, cy + r);
                break;
            case FORWARD:
                path.moveTo(cx - r / 2, cy - r);
                path.lineTo(cx + r / 2, cy);
                path.lineTo(cx - r / 2, cy + r);
                break;
            case REFRESH:
                // a circle open at the top right, with an arrow head at its top end
                path.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), 0, 270);
                // The two strokes meet at the arc's top end and point right, the way the arc runs
                // there.
                path.moveTo(cx - r / 3, cy - r - r / 3);
                path.lineTo(cx, cy - r);
                path.lineTo(cx - r / 3, cy - r + r / 3);
                break;
            case CLOSE:
                // 0.7 is close to 1/√2, so the X's tips lie near a circle of radius r: 0.7·√2 ≈
                // 0.99.
                path.moveTo(cx - r * 0.7f, cy - r * 0.7f);
                path.lineTo(cx + r * 0.7f, cy + r * 0.7f);
                path.moveTo(cx + r * 0.7f, cy - r * 0.7f);
                path.lineTo(cx - r * 0.7f, cy + r * 0.7f);
                break;
        }
        canvas.drawPath(path, paint);
    }
}
