/*
 * A View that sizes itself to a fixed 12×20 dp arrow plus its padding, then strokes a "<" against
 * the left padding, centred vertically.
 */
package dfs.eww.ere.libs.adsbase.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import dfs.eww.ere.libs.core.util.DisplayUtils;

/**
 * A white back arrow ("<") drawn in code, sized to the arrow plus its padding.
 */
public class BackButtonView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int arrowWidth;
    private final int arrowHeight;

    public BackButtonView(Context context) {
        super(context);
        // Dimensions are fixed at construction; changing them later needs requestLayout.
        arrowWidth = DisplayUtils.dpToPx(context, 12);
        arrowHeight = DisplayUtils.dpToPx(context, 20);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an EXACTLY or AT_MOST spec from the parent cut the wanted size down.
        setMeasuredDimension(
                resolveSize(arrowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(arrowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        // Centres the arrow vertically. For example, a view 100 px high with a 60 px arrow gives
        // top = 20, so the arrow spans 20 to 80.
        float top = (getHeight() - arrowHeight) / 2f;
        // The shared Path is rebuilt on every draw, so a size change between draws is picked up.
        path.reset();
        path.moveTo(left + arrowWidth, top);
        path.lineTo(left, top + arrowHeight / 2f);
        path.lineTo(left + arrowWidth, top + arrowHeight);
        canvas.drawPath(path, paint);
    }
}
