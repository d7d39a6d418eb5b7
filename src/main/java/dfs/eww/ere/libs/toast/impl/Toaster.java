/*
 * Common chainable interface implemented by both WindowToast and ToastCompat.
 */
package dfs.eww.ere.libs.toast.impl;

public interface Toaster {

    Toaster setGravity(int gravity, int xOffset, int yOffset);

    Toaster setDuration(long duration);

    void show();

    void cancel();
}
