package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * An image view that plays a GIF, decoded by the platform (android.graphics.Movie) and stretched
 * to the view's content area. It may be built and given its GIF on a worker thread: it only draws
 * on the main thread, where each frame asks for the next.
 */
public class GifImageView extends ImageView {

    private volatile Movie movie;
    private long startTime;

    public GifImageView(Context context) {
        super(context);
        // Movie draws only on a software canvas
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifImage(byte[] data) {
        // Null data clears the GIF, and drawing falls back to the plain ImageView.
        movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
        // Zero makes the next drawn frame restart the clock at the GIF's first frame.
        startTime = 0;
        // postInvalidate rather than invalidate, because this may run on a worker thread.
        postInvalidate();
    }

    public void release() {
        movie = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A local copy, so a release() on another thread can't null the movie mid-draw.
        Movie current = movie;
        if (current == null || current.width() <= 0 || current.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = current.duration();
        // Loops over the duration. Example: a 1000 ms GIF, 2350 ms after start, shows its frame at
        // 350 ms.
        current.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Stretched to the content area; the aspect ratio is not kept.
        canvas.scale((float) width / current.width(), (float) height / current.height());
        current.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame on the next display frame; once the movie is gone the early
        // return ends the loop.
        postInvalidateOnAnimation();
    }
}
