/*
 * Background for BitmapButton that is transparent except while it is enabled and pressed, when it
 * shows a fixed tint colour.
 */
package dfs.eww.ere.libs.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 高亮背景
 */
class HighlightBackground extends StateListDrawable {

    final BitmapButton button;

    /**
     * 构造函数
     */
    HighlightBackground(BitmapButton button) {

        super();

        this.button = button;

        // Colour value 0 is fully transparent.
        ColorDrawable normal = new ColorDrawable(0);
        ColorDrawable pressed = new ColorDrawable(Color.parseColor("#661E90FF"));

        // 与 View 的 PRESSED_ENABLED / ENABLED / EMPTY 状态集相同
        addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        // The first state set that matches wins, so the pressed entry must come before this
        // broader enabled entry. The empty set catches the disabled state.
        addState(new int[]{android.R.attr.state_enabled}, normal);
        addState(new int[0], normal);

    }

}
