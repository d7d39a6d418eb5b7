package dfs.eww.ere.libs.adsbase.widget.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import dfs.eww.ere.libs.core.util.DisplayUtils;

/**
 * Pull-to-refresh host. A spinner sits hidden above the content view that createView builds.
 * Dragging down while the content is at its top pulls the spinner into sight; letting go past the
 * spinner's height asks the listener to refresh, and onRefreshComplete hides the spinner again.
 */
public abstract class RefreshEvent extends LinearLayout {

    protected View contentView;
    private final int headerHeight;
    private final int touchSlop;
    private RefreshListener listener;
    private boolean refreshing;
    private float startY;
    private int pull;

    public RefreshEvent(Context context, Object... args) {
        super(context);
        setOrientation(VERTICAL);
        headerHeight = DisplayUtils.dpToPx(context, 48);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ProgressBar header = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        header.setIndeterminate(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // laid out above the top edge, shown by scrolling the host up to it
        lp.topMargin = -headerHeight;
        addView(header, lp);
        // createView runs inside this constructor, before subclass field initialisers, so it must
        // depend only on its arguments.
        contentView = createView(context, args);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract View createView(Context context, Object[] args);

    protected abstract boolean isScrolledToTop();

    public View getRefreshableView() {
        return contentView;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Also callable from code. The header stays fully shown until onRefreshComplete.
        refreshing = true;
        setPull(headerHeight);
        if (null != listener) {
            listener.onRefreshRequested(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        setPull(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture only when not already refreshing, dragged down past the touch
            // slop, and the content is at its top. Upward moves never intercept.
            return !refreshing && ev.getY() - startY > touchSlop && isScrolledToTop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // half the finger's travel, so the pull feels resistant
            int top = (int) Math.max(0, (ev.getY() - startY) / 2);
            // A listener returning true takes over the drag, and the header does not move. The
            // ratio reaches 1 at the header height.
            if (null == listener || !listener.onScrollRange(0, top, (float) top / headerHeight)) {
                setPull(top);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel at or past the header height refreshes. Anything short springs
            // back to 0.
            if (pull >= headerHeight) {
                refresh();
            } else {
                setPull(0);
            }
        }
        // Consumes every event that reaches it, so the content sees none of the pull.
        return true;
    }

    private void setPull(int pull) {
        this.pull = pull;
        // A negative scroll moves the content down and brings the hidden spinner into view.
        scrollTo(0, -pull);
    }
}
