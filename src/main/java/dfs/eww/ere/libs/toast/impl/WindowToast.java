package dfs.eww.ere.libs.toast.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Toasts are shown one by one from a queue.
 */
public class WindowToast implements Toaster {

    // toast handler
    private static Handler handler = new Handler();
    // toast waiting queue
    private static BlockingQueue<WindowToast> queue = new LinkedBlockingQueue<WindowToast>();
    // state that if a toast is showing
    protected static AtomicInteger showingCount = new AtomicInteger(0);
    // add task
    private final Runnable addTask = new AddViewTask(this);
    // remove task
    private final Runnable removeTask = new RemoveViewTask(this);
    // next task
    private static final Runnable nextTask = new NextToastTask();

    private Context context;
    private WindowManager windowManager;

    private View view;
    private long duration = 2000L;

    private WindowManager.LayoutParams params;

    /**
     * Defaults to wrap-content size at bottom centre. It needs a context that provides
     * WINDOW_SERVICE: from Android 7.1 an Activity, whose window token the toast window takes,
     * as a toast-type window without a token is refused there.
     */
    public WindowToast(Context context) {
        this.context = context;

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_APPLICATION : WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        // Not focusable or touchable, so input passes to the windows beneath. The screen stays on
        // while the toast is shown.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * 设置位置
     *
     * @param gravity 显示位置，Gravity.TOP or Gravity.BOTTOM
     * @param xOffset X方向偏离位置
     * @param yOffset Y方向偏离位置
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {

        // The context's configuration supplies the layout direction that turns START/END into
        // LEFT/RIGHT.
        int newGravity = gravity;

        //当前版本大于等于4.2，设置方向(布局为右到左)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            newGravity = Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection());
        }

        params.gravity = newGravity;

        // A fill gravity stretches only when its weight is 1.
        if ((newGravity & Gravity.HORIZONTAL_GRAVITY_MASK)
                == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((newGravity & Gravity.VERTICAL_GRAVITY_MASK)
                == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }

        params.y = yOffset;
        params.x = xOffset;

        return this;
    }

    /**
     * 设置显示时长
     *
     * @param duration 显示时长，单位：毫秒(0 = 2000毫秒; 1 = 3500毫秒)
     */
    @Override
    public Toaster setDuration(long duration) {

        if (duration < 0) {
            duration = 0;
        }

        // 0 and 1 are duration codes for 2000 and 3500 ms. Any other value is taken as
        // milliseconds, so 1 never means 1 ms.
        if (duration == Toast.LENGTH_SHORT) {
            this.duration = 2000L;
        } else if (duration == Toast.LENGTH_LONG) {
            this.duration = 3500L;
        } else {
            this.duration = duration;
        }

        return this;
    }

    /**
     * 设置显示内容
     *
     * @param view 显示内容
     */
    public Toaster setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * 设置显示文字
     *
     * @param text 显示内容
     */
    public Toaster setText(String text) {

        // Borrows the platform toast layout and writes the text into its android.R.id.message
        // view. Apps targeting API 30+ get no layout, so a plain text view stands in for it.
        View view = Toast.makeText(context, text, Toast.LENGTH_SHORT).getView();
        if (view == null) {
            view = new TextView(context);
            view.setId(android.R.id.message);
        }

        if (view != null) {
            TextView textView = view.findViewById(android.R.id.message);
            textView.setText(text);
            setView(view);
        }

        return this;
    }

    /**
     * 实际显示
     */
    @Override
    public void show() {

        // The queue is static and shared by every WindowToast, so toasts show one at a time in
        // offer order.
        queue.offer(this);

        // The count works as a running flag. Only an idle queue starts the chain; a running chain
        // reaches this toast by itself.
        if (0 == showingCount.get()) {
            showingCount.incrementAndGet();
            handler.post(nextTask);
        }
    }

    /**
     * 隐藏吐司
     */
    @Override
    public void cancel() {

        // Only the queue head, the toast being shown, is cancelled. The removal is posted before
        // the next step, so the head is polled before showNext peeks.
        if (0 != showingCount.get() || !queue.isEmpty()) {
            if (equals(queue.peek())) {
                handler.removeCallbacks(nextTask);
                handler.removeCallbacks(removeTask);
                handler.post(removeTask);
                handler.post(nextTask);
            }
        }
    }

	/**
	 * A view that still has a parent is detached first, because adding an attached view fails.
	 */
	final void addView() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, params);
        }
	}

    /**
     * Polls the queue when this toast is its head, shown or not, so the next one follows.
     */
    final void removeView() {
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
        if (queue.peek() == this) {
            queue.poll();
        }
    }

    /**
     * The head stays queued while it is shown and is polled by removeView. An empty queue sets the
     * count back to 0, so the next show restarts the chain.
     */
    static void showNext() {

        WindowToast toast = queue.peek();

        if (toast == null) {
            showingCount.decrementAndGet();
        } else {

            handler.post(toast.addTask);

            // Both tasks use the same delay and run in post order, so removal polls the queue
            // before the next peek.
            handler.postDelayed(toast.removeTask, toast.duration);
            handler.postDelayed(nextTask, toast.duration);
        }
    }

}
