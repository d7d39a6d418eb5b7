/*
 * A horizontal bar of four equally wide NavButtons: back, forward, refresh and close. Each click
 * is routed to the matching WebControlListener method. The back and forward enabled states are
 * only changed through the two setters.
 */
package dfs.eww.ere.libs.adsbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import dfs.eww.ere.libs.core.util.DisplayUtils;

/**
 * Bottom bar of the web screen: back, forward, refresh and close. Back and forward stay disabled
 * until the host enables them from the page history.
 */
public class NavBarView extends LinearLayout implements View.OnClickListener {

    private final WebControlListener listener;
    private final NavButton backButton;
    private final NavButton forwardButton;
    private final NavButton refreshButton;
    private final NavButton closeButton;

    public NavBarView(Context context, WebControlListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        // Light gray background.
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        backButton = addButton(context, NavButton.BACK);
        forwardButton = addButton(context, NavButton.FORWARD);
        refreshButton = addButton(context, NavButton.REFRESH);
        closeButton = addButton(context, NavButton.CLOSE);
        // The buttons start disabled, so they draw faded until the host reports history.
        setBackEnable(false);
        setForwardEnable(false);
    }

    private NavButton addButton(Context context, int kind) {
        NavButton button = new NavButton(context, kind);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the bar into four equal parts, each 44 dp high.
        addView(button, new LayoutParams(0, DisplayUtils.dpToPx(context, 44), 1));
        return button;
    }

    public void setBackEnable(boolean enable) {
        // NavButton reads isEnabled in onDraw, so this also fades or restores its icon.
        backButton.setEnabled(enable);
    }

    public void setForwardEnable(boolean enable) {
        forwardButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored.
        if (null == listener) {
            return;
        }
        // Buttons are matched by reference, so only the four buttons built here are recognised.
        if (v == backButton) {
            listener.goBack();
        } else if (v == forwardButton) {
            listener.goForward();
        } else if (v == refreshButton) {
            listener.refreshPage();
        } else if (v == closeButton) {
            listener.closeActivity();
        }
    }
}
