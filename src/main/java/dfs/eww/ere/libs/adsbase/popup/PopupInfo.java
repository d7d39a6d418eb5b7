/*
 * Serializable settings that PopupView reads at construction: background color, title, points text
 * and unit, and a bitmask of the FLAG_ constants.
 */
package dfs.eww.ere.libs.adsbase.popup;

import android.graphics.Color;

import java.io.Serializable;

public class PopupInfo implements Serializable{
	
	/**
	 * 是否显示返回按钮
	 */
	public static final int FLAG_SHOW_RETURN_BUTTON = 0x01;
	
	/**
	 * 是否显示点数布局
	 */
	public static final int FLAG_SHOW_POINTS_LAYOUT = 0x04;
	
	/**
	 * 显示logo
	 */
	public static final int FLAG_SHOW_LOGO = 0x08;
	
	/**
	 * 背景色
	 */
	public int backgroundColor = Color.WHITE;
	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 点数
	 */
	public String points;
	
	/**
	 * 点数单位
	 */
	public String pointsUnit;
	
	public boolean closable = true;

	/**
	 * 相关控制标志，由上面定义的标志位描述
	 */
	public int flags;
}
