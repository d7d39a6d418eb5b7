package dfs.eww.ere.libs.core.manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the objects registered with a manager, weakly, so a registered screen can still be
 * collected when it is gone.
 */
public class BaseManager {

    private final List<WeakReference<Object>> registered = new ArrayList<WeakReference<Object>>();

    public synchronized void register(Object target) {
        // Each register also drops entries whose objects were collected, so dead references don't
        // pile up.
        Iterator<WeakReference<Object>> it = registered.iterator();
        while (it.hasNext()) {
            Object item = it.next().get();
            if (item == null) {
                it.remove();
            } else if (item == target) {
                return;
            }
        }
        registered.add(new WeakReference<Object>(target));
    }
}
