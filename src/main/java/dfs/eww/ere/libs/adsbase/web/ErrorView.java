/*
 * A centred vertical column: a dark gray tips text, then a row with the retry and network-settings
 * buttons. The view adds no click handling; the host wires the buttons through the two getters and
 * fills in the text through setErrTips.
 */
package dfs.eww.ere.libs.adsbase.web;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dfs.eww.ere.libs.adsbase.res.AdsStrings;
import dfs.eww.ere.libs.core.util.DisplayUtils;

/**
 * Shown in place of a page that failed to load: the error tips above a retry button and a button
 * that opens the network settings.
 */
public class ErrorView extends LinearLayout {

    private final TextView tipsView;
    private final Button refreshButton;
    private final Button setNetworkButton;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Gaps of 8 dp. The tips get them on all sides; each button only on the left and right.
        int margin = DisplayUtils.dpToPx(context, 8);

        tipsView = new TextView(context);
        tipsView.setTextColor(Color.DKGRAY);
        tipsView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, margin, margin, margin);
        addView(tipsView, lp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        refreshButton = new Button(context);
        refreshButton.setText(AdsStrings.getRefreshText());
        // The same LayoutParams object serves both buttons, so their margins must stay equal.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, margin, 0);
        buttons.addView(refreshButton, lp);
        setNetworkButton = new Button(context);
        setNetworkButton.setText(AdsStrings.getSetNetworkText());
        buttons.addView(setNetworkButton, lp);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hosts attach their reload action here.
     */
    public Button getRefreshButton() {
        return refreshButton;
    }

    public Button getSetNetworkButton() {
        return setNetworkButton;
    }

    /**
     * The tips text stays empty until this is called.
     */
    public void setErrTips(String tips) {
        tipsView.setText(tips);
    }
}
