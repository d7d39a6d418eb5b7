/*
 * An ImageView that, on each touch-down, draws a filled circle at the touch point that grows and
 * fades frame by frame until it reaches a target radius, then clears. A touch sets the center and
 * sizes and invalidates. Each draw pass advances the ripple one step and posts a RippleFrame for
 * the next step. It also offers fraction setters for property animations. setXFraction and
 * setYFraction wait for layout through a pre-draw listener before applying a size-based offset.
 * All state lives in fields touched on the UI thread.
 */
package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;

import dfs.eww.ere.libs.util.math.RandomUtil;

/**
 * Image view that draws a fading ripple circle where it is touched.
 */
@SuppressWarnings("UnusedDeclaration")
public class RippleRevealView extends ImageView {

    /**
     * Times are in milliseconds: frames per ripple is rippleDuration / frameDelay, 15 with these
     * values.
     */
    private int frameDelay = 10;
    private int rippleDuration = 150;
    private int radiusStep = 1;

    /**
     * Target radius as a fraction of half the view's larger side.
     */
    private float radiusFraction = 0.25f;

    private Paint paint = new Paint();
    private Point center = null;
    private RectF clipBounds;

    /**
     * The starting alpha captured in initPaint. reset restores alpha to it after each ripple.
     */
    private int baseAlpha;
    private int alpha = 200;
    private int alphaStep = 5;

    /**
     * Every ripple starts at radius 10, and reset returns it there.
     */
    private int radius = 10;
    private int targetRadius = 10;


    /**
     * initPaint picks one of these at random for the circle.
     */
    private int palette[] = {
            Color.parseColor("#404040"), Color.parseColor("#f69988"),
            Color.parseColor("#f48fb1"), Color.parseColor("#ce93d8"),
            Color.parseColor("#b39ddb"), Color.parseColor("#81d4fa"),
            Color.parseColor("#72d572"), Color.parseColor("#fff59d"),
            Color.parseColor("#ffad91")
    };

    private int colorIndex = 0;

    /**
     * Overwritten in resetDefaults and again in initPaint, so this initial value is never drawn.
     */
    private int color = palette[colorIndex];


    public RippleRevealView(Context context) {
        super(context);

        init(context);
    }

    float yFraction = 0;

    /**
     * One field serves both axes: while a listener is pending, the other axis's setter installs
     * none.
     */
    OnPreDrawListener preDrawListener = null;

    public void setYFraction(float fraction) {
        this.yFraction = fraction;
        // Not laid out yet: apply the fraction once the height is known
        if (this.getHeight() == 0) {
            if (preDrawListener == null) {
                preDrawListener = new YFractionDrawListener(this);
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }
        // Example: height 400 and fraction 0.5 move the view down 200 px.
        setTranslationY(getHeight() * fraction);
    }

    float xFraction = 0;

    public void setXFraction(float fraction) {
        this.xFraction = fraction;
        // Not laid out yet: apply the fraction once the width is known
        if (this.getWidth() == 0) {
            if (preDrawListener == null) {
                preDrawListener = new XFractionDrawListener(this);
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
            return;
        }
        setTranslationX(getWidth() * fraction);
    }

    /**
     * The setters below map an animation fraction to transforms using the current size, so before
     * layout (size 0) translations and size-based pivots are 0. Example: fraction 1 shifts the
     * view by its full width and turns it 90 degrees about its left edge.
     */
    public void setGlide(float fraction) {
        this.setTranslationX(getWidth() * fraction);
        this.setRotationY(90f * fraction);
        this.setPivotX(0);
    }

    public void setGlideBack(float fraction) {
        // At fraction 1 the view moves 1.5 widths and turns 45 degrees about its left-middle
        // point, with its height halved.
        this.setTranslationX(getWidth() * fraction * 1.50f);
        this.setRotationY(45f * fraction);
        this.setScaleY(1f - fraction / 2);
        this.setPivotX(0);
        this.setPivotY(getHeight() / 2);
    }

    public void setLeftGlideBack(float fraction) {
        // The mirror of setGlideBack: it moves left and turns the other way about the right edge.
        this.setTranslationX(-getWidth() * fraction * 1.50f);
        this.setRotationY(-45f * fraction);
        this.setScaleY(1f - fraction / 2);
        this.setPivotX(getWidth());
        this.setPivotY(getHeight() / 2);
    }

    public void setCube(float fraction) {
        this.setTranslationX(getWidth() * fraction);
        this.setRotationY(90f * fraction);
        this.setPivotX(0);
        this.setPivotY(getHeight() / 2);
    }

    public void setCubeBack(float fraction) {
        this.setTranslationX(getWidth() * fraction);
        this.setRotationY(90f * fraction);
        this.setPivotY(getHeight() / 2);
        this.setPivotX(getWidth());
    }


    public void setRotateDown(float fraction) {
        // Slides by the width while tilting up to 20 degrees about the bottom center. setRotateUp
        // tilts the opposite way about the top center.
        this.setTranslationX(getWidth() * fraction);
        this.setRotation(20f * fraction);
        this.setPivotY(getHeight());
        this.setPivotX(getWidth() / 2);
    }

    public void setRotateUp(float fraction) {
        this.setTranslationX(getWidth() * fraction);
        this.setRotation(-20f * fraction);
        this.setPivotY(0);
        this.setPivotX(getWidth() / 2);
    }

    public void setAccordionPivotZero(float fraction) {
        this.setScaleX(fraction);
        this.setPivotX(0);
    }

    public void setAccordionPivotWidth(float fraction) {
        this.setScaleX(fraction);
        this.setPivotX(getWidth());
    }

    public void setTableHorizontalPivotZero(float fraction) {
        this.setRotationY(90f * fraction);
        this.setPivotX(0);
        this.setPivotY(getHeight() / 2);

    }

    public void setTableHorizontalPivotWidth(float fraction) {
        this.setRotationY(-90f * fraction);
        this.setPivotX(getWidth());
        this.setPivotY(getHeight() / 2);
    }

    public void setTableVerticalPivotZero(float fraction) {
        this.setRotationX(-90f * fraction);
        this.setPivotX(getWidth() / 2);
        this.setPivotY(0);

    }

    public void setTableVerticalPivotHeight(float fraction) {
        this.setRotationX(90f * fraction);
        this.setPivotX(getWidth() / 2);
        this.setPivotY(getHeight());
    }

    public void setZoomFromCornerPivotHG(float fraction) {
        this.setScaleX(fraction);
        this.setScaleY(fraction);
        this.setPivotX(getWidth());
        this.setPivotY(getHeight());
    }

    public void setZoomFromCornerPivotZero(float fraction) {
        this.setScaleX(fraction);
        this.setScaleY(fraction);
        this.setPivotX(0);
        this.setPivotY(0);
    }

    /**
     * Top Right
     */
    public void setZoomFromCornerPivotWidth(float fraction) {
        this.setScaleX(fraction);
        this.setScaleY(fraction);
        this.setPivotX(getWidth());
        this.setPivotY(0);
    }

    /**
     * Bottom Left
     */
    public void setZoomFromCornerPivotHeight(float fraction) {
        this.setScaleX(fraction);
        this.setScaleY(fraction);
        this.setPivotX(0);
        this.setPivotY(getHeight());
    }

    /**
     * Horizontal
     */
    public void setZoomSlideHorizontal(float fraction) {
        this.setTranslationX(getWidth() * fraction);
        this.setPivotX(getWidth() / 2);
        this.setPivotY(getHeight() / 2);
    }

    /**
     * Vertical
     */
    public void setZoomSlideVertical(float fraction) {
        this.setTranslationY(getHeight() * fraction);
        this.setPivotX(getWidth() / 2);
        this.setPivotY(getHeight() / 2);
    }

    /**
     * Returns early in the layout editor, which skips the random color and the paint setup.
     */
    private void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        resetDefaults(context);
        initPaint();
        // Without this, the view could skip drawing and no ripple would appear.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void resetDefaults(Context context) {
        color = Color.LTGRAY;
        rippleDuration = 150;
        frameDelay = 10;
        alpha = 200;
        radiusFraction = .25f;
    }

    private void initPaint() {
        // If the returned index is out of range, the light gray set in resetDefaults is kept.
        colorIndex = RandomUtil.nextIndex(palette.length);
        if (colorIndex > -1 && colorIndex < palette.length) {
            this.color = palette[colorIndex];
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(alpha);
        baseAlpha = alpha;
    }

    private boolean isFinished() {
        return radius >= targetRadius;
    }

    private void computeSizes(View v) {
        // Uses integer math. For a 400x300 view: 400/2 = 200, times 0.25 gives targetRadius 50.
        // Frames are 150/10 = 15, radiusStep is max(1, 40/15) = 2, and alphaStep is 100/15 = 6.
        // The ripple then takes 20 frames, ending at alpha 80. alphaStep uses the current alpha,
        // so a touch in the middle of a ripple gets a smaller step and keeps the grown radius.
        this.targetRadius = (int) ((Math.max(v.getWidth(), v.getHeight()) / 2) * (radiusFraction));
        int frames = rippleDuration / frameDelay;
        this.radiusStep = Math.max(1, (targetRadius - 10) / frames);
        this.alphaStep = ((alpha - 100) / frames);
    }

    private void handleTouchDown(MotionEvent event) {
        // Only a press starts a ripple; move and release events are ignored here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.clipBounds = new RectF(0, 0, getWidth(), getHeight());
            center = new Point((int) event.getX(), (int) event.getY());
            computeSizes(this);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchDown(event);
        // Passing the event on keeps normal click and press handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the view's own content so the circle lies over the image.
        super.dispatchDraw(canvas);
        drawRipple(canvas);
    }

    /**
     * Every draw pass advances one step, so any other invalidate also speeds the ripple up. If
     * targetRadius is below 10 (a view narrower than 80 px), one circle is drawn and the ripple
     * ends on that frame.
     */
    private void drawRipple(Canvas canvas) {
        if (isActive()) {
            radius += radiusStep;
            alpha -= alphaStep;
            // Limits the circle to the view bounds recorded at the touch.
            canvas.clipRect(clipBounds);
            paint.setAlpha(alpha);
            canvas.drawCircle(center.x, center.y, radius, paint);
        }

        // Stops an idle view from scheduling frames.
        if (!isActive()) {
            return;
        }
        if (isFinished()) {
            reset();
        } else {
            scheduleNextFrame();
        }
    }

    private void scheduleNextFrame() {
        postDelayed(new RippleFrame(this), frameDelay);
    }

    private boolean isActive() {
        return center != null;
    }

    private void reset() {
        center = null;
        clipBounds = null;
        radius = 10;
        alpha = baseAlpha;
        // Redraws once more so the last circle is cleared.
        invalidate();
    }
}
