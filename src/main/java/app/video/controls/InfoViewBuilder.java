/*
 * Fills and shows an ad info card inside a container view. Views are bound through a fluent chain,
 * and createView must come before the id-based setters, which look views up only once a container
 * is set. productInfoModel then clears the card and stores the ad data. When the VideoInfoModel
 * accepts the data, it decodes image files into bitmaps, fills the texts, wires the buttons to
 * this class and shows the container. dismiss and the recycle methods release the bitmaps again;
 * the close button dismisses the card, and the click button launches the ad and records the click.
 */
package app.video.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import dfs.eww.ere.ad.ui.ActionLogger;
import dfs.eww.ere.ad.ui.AdLauncher;
import dfs.eww.ere.ad.ui.EncryptedStrings;
import dfs.eww.ere.libs.common.util.StringUtils;
import ads.video.VideoAdManager;
import ads.video.VideoConfig;
import ad.video.model.VideoAdData;
import ad.video.model.VideoInfoModel;

public class InfoViewBuilder implements OnClickListener {

    Context context;
    private TextView titleView, adTextView;
    private ImageButton clickButton, closeButton;
    /**
     * When true, dismiss and recycleBitmaps leave the main image view and its bitmap in place;
     * recycMainImage ignores this flag.
     */
    private boolean useMainImage = false;

    private ImageView iconImageView, mainImageView;
    /**
     * Bitmaps decoded by fillViews and owned by this builder; they are recycled and nulled when
     * the card is cleared, so the views must drop them first.
     */
    private Bitmap iconBitmap, mainBitmap;

    private ViewGroup container;
    private VideoInfoModel videoInfo;
    private VideoAdData productInfo;

    public InfoViewBuilder(Context context) {
        this.context = context;
        videoInfo = new VideoInfoModel();
    }

    /**
     * Call this before the id-based setters, which silently leave their field unchanged while
     * container is null.
     */
    public InfoViewBuilder createView(ViewGroup container) {
        this.container = container;
        return this;
    }

    public InfoViewBuilder setIconImage(int resid) {
        if (container != null) {
            iconImageView = (ImageView) container.findViewById(resid);
        }
        return this;
    }

    public InfoViewBuilder setIconImage(ImageView image) {
        this.iconImageView = image;
        return this;
    }

    public InfoViewBuilder setTitleView(int resid) {
        if (container != null) {
            titleView = (TextView) container.findViewById(resid);
        }
        return this;
    }

    public InfoViewBuilder setTitleView(TextView tv) {
        this.titleView = tv;
        return this;
    }

    public InfoViewBuilder setTextView(int resid) {
        if (container != null) {
            adTextView = (TextView) container.findViewById(resid);
        }
        return this;
    }

    public InfoViewBuilder setTextView(TextView tv) {
        this.adTextView = tv;
        return this;
    }

    public InfoViewBuilder setMainImageView(int resid) {
        if (container != null) {
            mainImageView = (ImageView) container.findViewById(resid);
        }
        return this;
    }

    public InfoViewBuilder setMainImageView(ImageView image) {
        this.mainImageView = image;
        return this;
    }

    public InfoViewBuilder setClickBtn(int resid) {
        if (container != null) {
            clickButton = (ImageButton) container.findViewById(resid);
        }
        return this;
    }

    public InfoViewBuilder setClickBtn(ImageButton btn) {
        this.clickButton = btn;
        return this;
    }

    public InfoViewBuilder setCloseBtn(int resid) {
        if (container != null) {
            closeButton = (ImageButton) container.findViewById(resid);
        }
        return this;
    }

    private void fillViews() {
        try {
            // Image fields hold file paths decoded synchronously; if decoding gives null the view
            // is left as it was, while a main image shown here is also made visible.
            if (mainImageView != null && !StringUtils.isEmpty(videoInfo.image)) {
                mainBitmap = BitmapFactory.decodeFile(videoInfo.image);
                if (mainBitmap != null && !mainBitmap.isRecycled()) {
                    mainImageView.setImageBitmap(mainBitmap);
                    mainImageView.setVisibility(View.VISIBLE);
                }
            }

            if (iconImageView != null && !StringUtils.isEmpty(videoInfo.icon)) {
                iconBitmap = BitmapFactory.decodeFile(videoInfo.icon);
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    iconImageView.setImageBitmap(iconBitmap);
                }
            }

            if (titleView != null && !StringUtils.isEmpty(videoInfo.name)) {
                titleView.setText(videoInfo.name);
            }

            if (adTextView != null && !StringUtils.isEmpty(videoInfo.adText)) {
                adTextView.setText(videoInfo.adText);
            }

            if (clickButton != null) {
                clickButton.setOnClickListener(this);
            }

            if (closeButton != null) {
                closeButton.setOnClickListener(this);
            }

            // Showing the container also logs action code 8 for the current ad; with no container
            // nothing is shown or logged.
            if (container != null) {
                container.bringToFront();
                container.setVisibility(View.VISIBLE);
                ActionLogger.logAction(context, productInfo, 8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void productInfoModel(VideoAdData adData) {
        try {
            // Clearing first releases the previous ad's bitmaps, and recycMainImage then clears
            // the main image even when useMainImage is set.
            dismiss();
            recycMainImage();
            this.productInfo = adData; 

            // If the model rejects the data, the card stays hidden after the dismiss above, but
            // productInfo already holds the new ad.
            if (videoInfo.productInfoModel(adData)) {
                fillViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (!useMainImage && mainImageView != null) {
                mainImageView.setImageBitmap(null);
                mainImageView.setVisibility(View.GONE);
            }

            if (iconImageView != null) {
                iconImageView.setImageBitmap(null);
            }
            if (titleView != null) {
                titleView.setText(null);
            }
            if (adTextView != null) {
                adTextView.setText(null);
            }
            // Runs after the views have dropped their bitmaps, so no view is left drawing a
            // recycled bitmap.
            recycleBitmaps();
            if (container != null) {
                container.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each bitmap is nulled after recycling so a later call does not recycle it twice.
     */
    private void recycleBitmaps() {
        try {
            if (!useMainImage && mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
                mainBitmap = null;
            }

            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Both checks run in turn; a view matching neither button is ignored.
        if (closeButton != null && view == closeButton) {
            dismiss();
        }

        if (clickButton != null && view == clickButton) {
            handlerClick();
        }
    }

    public void handlerClick() {
        try {
            // If productInfo or its url is null, this step or the url check throws into the catch,
            // which only prints, so the ad is neither launched nor tracked.
            ActionLogger.logAction(context, productInfo, 1);

            // Any url containing ".apk" goes through showAd with code 24; others are launched by
            // store type and url.
            if (productInfo.url.contains(".apk")) {
                AdLauncher.showAd(context, productInfo, productInfo.url, 24);
            } else {
                AdLauncher.launchAd(context, productInfo.storeType, productInfo.url);
            }

            // The click is recorded on the manager instance for the application context, with the
            // click source set to the info card.
            VideoAdManager.getInstance(context.getApplicationContext())
                    .trackSave(EncryptedStrings.getDecryptedString4(), VideoConfig.clickFromInfoCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isUseMainImage() {
        return useMainImage;
    }

    public void setUseMainImage(boolean useMainImage) {
        this.useMainImage = useMainImage;
    }
    
    /**
     * Unlike dismiss, this clears the main image whatever useMainImage says and leaves the other
     * views and the container untouched.
     */
    public void recycMainImage()
    {
        if (mainImageView != null) {
            mainImageView.setImageBitmap(null);
            mainImageView.setVisibility(View.GONE);
        }
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
    }
}
