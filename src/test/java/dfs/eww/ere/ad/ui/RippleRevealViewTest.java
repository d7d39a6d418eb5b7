/*
 * Drives a RippleRevealView through one touch-started animation without a real clock. postDelayed
 * is overridden so each scheduled frame lands in a list, and a Canvas subclass records every
 * circle's radius and alpha. The helper runs the queued frames one at a time, redrawing after
 * each, then checks the recorded sequence and that a further draw adds nothing.
 */
package dfs.eww.ere.ad.ui;

import static org.junit.Assert.*;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RippleRevealViewTest {

    @Test
    public void rippleGrowsAndFadesThenStopsDrawing() {
        // The second argument is the least radius the last drawn circle must reach: 50 for a
        // 400-pixel view, 20 for a 160-pixel one.
        ripple(400, 50);
        ripple(160, 20);
    }

    // Touches a size x size view, draws each frame it asks for, and checks the circles drawn.
    private static void ripple(int size, int targetRadius) {
        List<Runnable> frames = new ArrayList<>();
        RippleRevealView view = new RippleRevealView(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean postDelayed(Runnable action, long delayMillis) {
                // List.add returns true, so the view sees the post as accepted, yet the frame runs
                // only when the loop below takes it.
                return frames.add(action);
            }
        };
        view.layout(0, 0, size, size);
        // A down event at (30, 40); every circle drawn afterwards must be centred exactly there.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        List<float[]> circles = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                assertEquals(30f, cx, 0f);
                assertEquals(40f, cy, 0f);
                circles.add(new float[]{radius, paint.getAlpha()});
            }
        };
        view.draw(canvas);
        // The cap of 100 iterations bounds the loop if frames keep being scheduled, in which case
        // the final frames.isEmpty check fails.
        for (int i = 0; i < 100 && !frames.isEmpty(); i++) {
            frames.remove(0).run();
            view.draw(canvas);
        }
        int drawn = circles.size();
        // Each circle must be strictly larger and strictly fainter than the one before, with alpha
        // staying above zero.
        for (int i = 1; i < drawn; i++) {
            assertTrue(circles.get(i)[0] > circles.get(i - 1)[0]);
            assertTrue(circles.get(i)[1] < circles.get(i - 1)[1] && circles.get(i)[1] > 0);
        }
        assertTrue(circles.get(drawn - 1)[0] >= targetRadius);
        // One more draw after the last frame must add no circle, because the finished ripple stops
        // drawing.
        view.draw(canvas);
        assertEquals(drawn, circles.size());
        assertTrue(frames.isEmpty());
    }
}
