package dfs.eww.ere.listener;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's listeners for the SDK's web ad screen, told when such a screen closes.
 */
public class AdListenerRegistry {

    public interface OnAdClosedListener {
        void onAdClosed(int count);
    }

    private static AdListenerRegistry instance;

    /**
     * Copy-on-write, so register may run from any thread while notifyClosed iterates.
     */
    private final List<OnAdClosedListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized AdListenerRegistry getInstance() {
        if (null == instance) {
            instance = new AdListenerRegistry();
        }
        return instance;
    }

    public void register(OnAdClosedListener listener) {
        // There is no duplicate check; a listener registered twice is called twice per close.
        listeners.add(listener);
    }

    /**
     * Calls each listener on the main thread with the closed slot's count.
     */
    public void notifyClosed(Context context, final int count) {
        Handler handler = new Handler(context.getMainLooper());
        // The loop sees a snapshot; listeners registered after it starts are not told of this
        // close.
        for (final OnAdClosedListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed(count);
                }
            });
        }
    }
}
