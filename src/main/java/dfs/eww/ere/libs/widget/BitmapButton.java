/*
 * Image button that loads its pictures by file name through BitmapLoader. It wraps them in a state
 * list that switches to the pressed picture on press, over a background that shows a tint while
 * pressed. Both constructors and applyDrawables swallow every Throwable, so a failed load leaves a
 * plain button instead of raising an exception.
 */
package dfs.eww.ere.libs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import dfs.eww.ere.libs.common.image.BitmapLoader;

/**
 * 自定义图像按钮，支持按下变色效果
 */
public class BitmapButton extends ImageButton {


    /**
     * 构造函数
     *
     * @param context        上下文
     * @param normalResource 图片文件名称
     */
    public BitmapButton(Context context, String normalResource) {

        super(context);

        try {

            setScaleType(ScaleType.CENTER_CROP);

            // If the load returns null, applyDrawables is skipped, so neither the image states nor
            // the highlight background get set.
            Bitmap normalBitmap = BitmapLoader.load(normalResource);

            if (normalBitmap != null) {
                Drawable normalDrawable = new BitmapDrawable(getResources(), normalBitmap);
                // The same drawable fills both slots, so the picture does not change on press and
                // only the background highlight shows it.
                applyDrawables(normalDrawable, normalDrawable);
            }

        } catch (Throwable t) {

            // ignore
        }

    }

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param pressedResource 按下的图片文件名称
     * @param normalResource  正常的图片文件名称
     */
    public BitmapButton(Context context, String pressedResource, String normalResource) {

        super(context);

        try {

            setScaleType(ScaleType.CENTER_CROP);

            Drawable pressedDrawable = null;

            Bitmap pressedBitmap = BitmapLoader.load(pressedResource);

            if (pressedBitmap != null) {
                pressedDrawable = new BitmapDrawable(getResources(), pressedBitmap);
            }

            Drawable normalDrawable = null;

            Bitmap normalBitmap = BitmapLoader.load(normalResource);

            if (normalBitmap != null) {
                normalDrawable = new BitmapDrawable(getResources(), normalBitmap);
            }

            // Unlike the one-image constructor, this calls applyDrawables even when one or both
            // loads returned null.
            applyDrawables(pressedDrawable, normalDrawable);

        } catch (Throwable t) {
            // ignore
        }

    }

    /**
     * 应用按钮的显示
     *
     * @param pressedDrawable 按下时的显示对象
     * @param normalDrawable  正常时的显示对象
     */
    private void applyDrawables(Drawable pressedDrawable, Drawable normalDrawable) {

        // Each step has its own try, so a failure to set the image does not stop the background
        // from being set.
        try {
            setImageDrawable(new ImageStateDrawable(this, pressedDrawable, normalDrawable));
        } catch (Throwable t) {
            // ignore
        }

        try {
            setBackgroundDrawable(new HighlightBackground(this));
        } catch (Throwable t) {
            // ignore
        }
    }

}
