/*
 * Lazily creates one shared PopupManager; the synchronized getInstance keeps concurrent first
 * calls from building two.
 */
package dfs.eww.ere.libs.adsbase.popup;

import dfs.eww.ere.libs.core.manager.BaseManager;

public class PopupManager extends BaseManager{
	
	private static PopupManager instance;
	
	public static synchronized PopupManager getInstance(){
		if(instance == null){
			instance = new PopupManager();
		}
		return instance;
	}

}
