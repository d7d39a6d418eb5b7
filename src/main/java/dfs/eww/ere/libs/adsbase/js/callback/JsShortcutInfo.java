/*
 * Holds the name, URL, icon, title, description, tag and extra text of a web page shortcut, and
 * passes each string through StringUtils.normalize when it is set. The name starts with a fixed
 * default and is replaced only by a non-null normalized name. hasShortcutUrl reports whether a
 * non-empty URL is set.
 */
package dfs.eww.ere.libs.adsbase.js.callback;

import dfs.eww.ere.libs.common.util.StringUtils;

public class JsShortcutInfo {
	private String shortcutName;
	private String shortcutUrl;
	private String shortcutIcon;
	private String shortcutDesc;
	private String shortcutTitle;

    public JsShortcutInfo() {
        this.shortcutName = "网页快捷方式";
    }

	public String getShortcutName() {
		return shortcutName;
	}

	/**
	 * A name that normalizes to null is ignored, keeping the previous or default name. If
	 * normalize throws, the catch falls through and the raw argument is stored without
	 * normalizing.
	 */
	public void setShortcutName(String shortcutName) {
        // Safe protect.
        try {
            shortcutName = StringUtils.normalize(shortcutName);
            if (shortcutName == null) {
                return;
            }
        } catch (final Throwable ex) {
        }
		this.shortcutName = shortcutName;
	}

	public String getShortcutUrl() {
		return shortcutUrl;
	}

	public void setShortcutUrl(final String shortcutUrl) {
		this.shortcutUrl = StringUtils.normalize(shortcutUrl);
	}

	public String getShortcutIcon() {
		return shortcutIcon;
	}

	public void setShortcutIcon(String shortcutIcon) {
		this.shortcutIcon = StringUtils.normalize(shortcutIcon);
	}

	public String getShortcutTitle() {
		return shortcutTitle;

	}

	public void setShortcutTitle(String shortcutTitle) {
		this.shortcutTitle = StringUtils.normalize(shortcutTitle);
	}

	public String getShortcutDesc() {
		return shortcutDesc;
	}

	public void setShortcutDesc(String shortcutDesc) {
		this.shortcutDesc = StringUtils.normalize(shortcutDesc);
	}

	private String shortcutTag;
	private String shortcutExtra;

    public String getShortcutTag() {
        return shortcutTag;
    }

    public void setShortcutTag(String shortcutTag) {
        this.shortcutTag = StringUtils.normalize(shortcutTag);
    }

    public String getShortcutExtra() {
        return shortcutExtra;
    }

    public void setShortcutExtra(String shortcutExtra) {
        this.shortcutExtra = StringUtils.normalize(shortcutExtra);
    }

    /**
     * A URL of length 0 counts as absent, the same as null.
     */
    public boolean hasShortcutUrl() {
        if (this.shortcutUrl == null) {
            return false;
        } else {
            return this.shortcutUrl.length() > 0;
        }
    }

}
