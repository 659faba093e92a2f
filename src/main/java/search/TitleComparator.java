/*
 * Casts both arguments to Video, so a non-Video element throws ClassCastException. compareValues
 * sorts a null title before any other title.
 */
package search;

import java.util.Comparator;

import net.syvonix.loolookids.model.Video;

import kotlin.comparisons.ComparisonsKt;

// Orders videos by title.
public final class TitleComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T o1, T o2) {
        return ComparisonsKt.compareValues(
                ((Video) o1).getTitle(),
                ((Video) o2).getTitle()
        );
    }
}
