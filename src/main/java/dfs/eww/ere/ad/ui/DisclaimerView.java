package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The button on the confirm overlay that opens the ad: a rounded bar with a "go" arrow, drawn to
 * whatever size the overlay gives it.
 */
public class DisclaimerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path arrow = new Path();

    public DisclaimerView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        bounds.set(0, 0, w, h);
        paint.setColor(Color.parseColor("#2E7D32"));
        // A corner radius of half the height turns the short ends into semicircles.
        canvas.drawRoundRect(bounds, h / 2, h / 2, paint);
        arrow.reset();
        // A triangle pointing right about the centre. With h = 100 its points are (w/2-20, 25),
        // (w/2+25, 50) and (w/2-20, 75).
        arrow.moveTo(w / 2 - h / 5, h / 4);
        arrow.lineTo(w / 2 + h / 4, h / 2);
        arrow.lineTo(w / 2 - h / 5, h * 3 / 4);
        arrow.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(arrow, paint);
    }
}
