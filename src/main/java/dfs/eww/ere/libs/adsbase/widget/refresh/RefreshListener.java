package dfs.eww.ere.libs.adsbase.widget.refresh;

/**
 * Receives refresh requests and pull distances from a pull-to-refresh view.
 */
public interface RefreshListener {

    /**
     * The user pulled the view down past the threshold, or refresh() was called.
     */
    void onRefreshRequested(RefreshEvent view);

    /**
     * Called while the view is pulled down by top pixels (topOverFactor = top / threshold).
     * Returning true keeps the view from moving.
     */
    boolean onScrollRange(int left, int top, float topOverFactor);
}
