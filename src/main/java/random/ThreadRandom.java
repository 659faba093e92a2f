/*
 * Supplies Kotlin random calls from ThreadLocalRandom, so each thread draws from its own
 * generator.
 */
package random;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

// Random source backed by the current thread's ThreadLocalRandom.
public final class ThreadRandom extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        // Fetched on every call instead of stored, because the instance belongs to the calling
        // thread.
        return ThreadLocalRandom.current();
    }

    @Override
    public int nextInt(int from, int until) {
        // until is exclusive; ThreadLocalRandom rejects from >= until.
        return ThreadLocalRandom.current().nextInt(from, until);
    }

}
