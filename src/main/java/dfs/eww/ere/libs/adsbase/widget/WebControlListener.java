package dfs.eww.ere.libs.adsbase.widget;

/**
 * The buttons of a NavBarView.
 */
public interface WebControlListener {

    /**
     * NavBarView calls one of these per tap, and only when a listener is set.
     */
    void goBack();

    void goForward();

    void refreshPage();

    void closeActivity();
}
