package ads.banner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The banners received, by id (stored on the timer thread, read on the main thread), and the id of
 * the banner shown last.
 */
class BannerManager {
    /**
     * Concurrent, because puts and gets run on different threads.
     */
    private static final Map<Integer, BannerData> banners = new ConcurrentHashMap<>();
    /**
     * Volatile, so a reader on another thread sees the id setCurrent wrote last.
     */
    private static volatile int current;

    static BannerData getBannerObject(int id) {
        return banners.get(id);
    }

    static void setBannerObject(int id, BannerData bannerData) {
        banners.put(id, bannerData);
    }

    static void setCurrent(int id) {
        current = id;
    }

    // Second half of the cached-banner flag's key: the id of the banner shown last
    static String getSuffix() {
        return String.valueOf(current);
    }
}
