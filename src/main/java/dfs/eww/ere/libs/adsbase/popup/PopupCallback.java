/*
 * Listener for PopupView's back click, single tap and double tap.
 */
package dfs.eww.ere.libs.adsbase.popup;

public interface PopupCallback {
	
	/**
	 * 点击了popup的返回按钮
	 */
	public void onBackClick();
	
	/**
	 * 单击内容区域。
	 */
	public void onSingleTap();
	
	/**
	 * 双击内容区域。
	 */
	public void onDoubleTap();
}
