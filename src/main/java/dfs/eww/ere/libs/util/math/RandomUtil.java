/*
 * Picks random indexes from one shared Random; n must be positive.
 */
package dfs.eww.ere.libs.util.math;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random();

    /**
     * A random index in [0, n).
     */
    public static int nextIndex(int n) {
        return random.nextInt(n);
    }
}
