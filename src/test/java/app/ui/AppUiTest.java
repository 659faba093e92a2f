/*
 * Tests two UI helpers on their own: SingleLiveEvent's rule that a value is delivered once, and
 * how dispatchDiffUpdates turns a list change into adapter notifications. A hand-built
 * LifecycleOwner that is already RESUMED lets observers receive values at once without any
 * activity. The adapter in the diff test never creates views; only the notifications reaching its
 * registered observer are recorded.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUiTest {

    /**
     * The registry is created inside the anonymous owner so that it is bound to it. Setting it to
     * RESUMED makes observe() active at once, since LiveData delivers only to owners that are at
     * least STARTED.
     */
    private static LifecycleOwner resumedOwner() {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        return owner;
    }

    @Test
    public void singleLiveEventHandsEachValueToOneObserverOnce() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        LifecycleOwner owner = resumedOwner();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        event.observe(owner, first::add);
        event.observe(owner, second::add);

        // Two observers are registered when "a" is set, yet the assertions below allow only one of
        // them to receive it.
        event.setValue("a");
        // an observer that comes later gets no re-delivery of the value already taken
        List<String> late = new ArrayList<>();
        event.observe(owner, late::add);
        event.setValue("b");

        List<String> all = new ArrayList<>(first);
        all.addAll(second);
        all.addAll(late);
        // Across all three lists each value appears exactly once, so no observer got a second copy
        // of "a" or "b".
        assertEquals(Arrays.asList("a", "b"), all);
        // The first-registered observer received both values, which, with the count above, means
        // that second and late received nothing.
        assertEquals(Arrays.asList("a", "b"), first);
    }

    @Test
    public void diffUpdatesReportAnEditAsRemovalPlusInsertion() {
        List<String> events = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                // Throws because the test never lays out views; only the observer callbacks
                // matter.
                throw new UnsupportedOperationException();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // A fixed count of 3 that matches the three-element lists passed below.
                return 3;
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                events.add("removed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                events.add("changed " + start + "+" + count);
            }
        });

        // From x,y,z to x,Y,z only index 1 differs. The helper reports that as one item removed at
        // 1 and one inserted at 1, not as a change, so events holds exactly two entries and no
        // "changed" entry.
        RecyclerViewExtensionsKt.dispatchDiffUpdates(adapter, Arrays.asList("x", "y", "z"), Arrays.asList("x", "Y", "z"));

        assertEquals(2, events.size());
        assertTrue(events.contains("removed 1+1"));
        assertTrue(events.contains("inserted 1+1"));
    }
}
