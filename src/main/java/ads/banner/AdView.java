package ads.banner;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The banner view an app places in its layout. While attached to a window it requests banners for
 * its slot and shows them; width and height (pixels or a LayoutParams constant) size the banner.
 */
public class AdView extends RelativeLayout {
    final String slotId;
    final int width;
    final int height;
    AdViewListener listener;
    BannerController controller;

    public AdView(Context context, String slotId, int width, int height) {
        super(context);
        this.slotId = slotId;
        this.width = width;
        this.height = height;
    }

    public void setAdListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller is made once; a reattached view reuses it and restarts its timer.
        if (controller == null) {
            controller = new BannerController(getContext(), this);
        }
        // Requests run only while the view is attached: started here, stopped on detach.
        controller.startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // controller is always set here, since a detach follows an attach.
        controller.stopTimer();
        super.onDetachedFromWindow();
    }
}
