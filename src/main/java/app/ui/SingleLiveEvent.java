package app.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

	// Set when a new value is posted, cleared once an observer has received it
	private final AtomicBoolean pending = new AtomicBoolean(false);

	/**
	 * Each value set through setValue reaches at most one observer, once.
	 */
	@Override
	public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
		super.observe(owner, new Observer<T>() {
			@Override
			public void onChanged(T t) {
				// Only the first observer notified after setValue takes the value; other observers and
				// re-deliveries are skipped.
				if (pending.compareAndSet(true, false)) {
					observer.onChanged(t);
				}
			}

		});
	}

	@Override
	public void setValue(T value) {
		pending.set(true);
		super.setValue(value);
	}

}
