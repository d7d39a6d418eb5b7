/*
 * Image view that shows a bitmap loaded by file name and falls back to a resource id only when the
 * load throws.
 */
package dfs.eww.ere.libs.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import dfs.eww.ere.libs.common.image.BitmapLoader;

/**
 * 自定义图片视图
 */
public class BitmapImageView extends ImageView {

    /**
     * 构造函数
     *
     * @param context         context
     * @param bitmapFile      图片的名称
     * @param defaultResource 默认图片资源id
     */
    public BitmapImageView(Context context, String bitmapFile, int defaultResource) {

        super(context);

        try {
            // A null result from load does not throw, so it leaves the view empty rather than
            // showing defaultResource.
            setImageBitmap(BitmapLoader.load(bitmapFile));

        } catch (Throwable t) {
            setImageResource(defaultResource);
        }

        // The scale type is set on both the loaded path and the fallback path.
        setScaleType(ScaleType.CENTER_INSIDE);

    }

}
