/*
 * Toaster backed by one platform Toast that is built up front with empty text. Each setter changes
 * that Toast and returns this for chaining, and show and cancel pass straight through to it.
 */
package dfs.eww.ere.libs.toast.impl;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Toast compat impl
 */
public class ToastCompat implements Toaster {

    private Toast toast;
    private Context context;

    public ToastCompat(Context context) {
        // Only the application context is kept, but the Toast itself is built from the context
        // that was passed in.
        this.context = context.getApplicationContext();
        this.toast =  Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        // The value is narrowed to int and read as a platform code (LENGTH_SHORT or LENGTH_LONG),
        // not as milliseconds as WindowToast reads it.
        toast.setDuration((int) duration);
        return this;
    }

    public Toaster setView(View view) {
        toast.setView(view);
        return this;
    }

    public Toaster setText(String text) {
        toast.setText(text);
        return this;
    }

    @Override
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
