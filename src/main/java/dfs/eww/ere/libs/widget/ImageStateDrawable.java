/*
 * Image drawable for BitmapButton that shows the pressed picture while the button is enabled and
 * pressed, and the normal picture in every other state.
 */
package dfs.eww.ere.libs.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 根据不同的状态，显示不同的图片
 */
class ImageStateDrawable extends StateListDrawable {

    final BitmapButton button;

    /**
     * 构造函数
     */
    ImageStateDrawable(BitmapButton button, Drawable pressedDrawable, Drawable normalDrawable) {

        super();

        this.button = button;

        // 与 View 的 PRESSED_ENABLED / ENABLED / EMPTY 状态集相同
        addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
        // Order matters because the first matching set wins: the pressed set comes before this
        // enabled one, and the empty set covers the disabled state.
        addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        addState(new int[0], normalDrawable);
    }

}
