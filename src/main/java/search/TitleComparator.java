package search;

import java.util.Comparator;

import net.syvonix.loolookids.model.Video;

import sa.a_2;

// Orders videos by title.
public final class TitleComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T o1, T o2) {
        // Each element is cast to Video, so any other type throws ClassCastException.
        return a_2.a(
                ((Video) o1).getTitle(),
                ((Video) o2).getTitle()
        );
    }
}
