/*
 * LiveData that hides values set before an observer subscribed. Each observer is wrapped in a
 * VersionedObserver that remembers the version at subscription time. setValue bumps the shared
 * version, and a wrapper forwards a value only when the current version is greater. Null values
 * are dropped unless allowNullValues is true.
 */
package app.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class VersionedLiveData<T> extends LiveData<T> {

    public final AtomicInteger version;
    public boolean allowNullValues;

    {
        // Starts at -1, so a value set before any observer raises it to 0. An observer added
        // afterwards records 0 and skips that value until the next setValue raises the version to
        // 1.
        version = new AtomicInteger(-1);
    }

    public class VersionedObserver implements Observer {
        public int lastVersion;
        public final Observer observer;

        public VersionedObserver(Observer observer, int lastVersion) {
            this.observer = observer;
            this.lastVersion = lastVersion;
        }

        /**
         * Equality uses only the wrapped observer, so a new wrapper around the same observer
         * matches the registered one; removeObserver relies on this.
         */
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VersionedObserver that = (VersionedObserver) o;
            return Objects.equals(observer, that.observer);
        }

        @Override public int hashCode() {
            return Objects.hash(observer);
        }

        @Override
        public void onChanged(Object payload) {
            // Only deliver values set after this observer was added.
            if (getVersion(VersionedLiveData.this).get() > lastVersion) {
                if (payload != null || allowNullValues) {
                    observer.onChanged(payload);
                }
            }
        }
    }

    public static AtomicInteger getVersion(VersionedLiveData liveData) {
        return liveData.version;
    }

    public final VersionedObserver wrapObserver(Observer observer, int lastVersion) {
        return new VersionedObserver(observer, lastVersion);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer, version.get()));
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        if (observer.getClass().isAssignableFrom(VersionedObserver.class)) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(wrapObserver(observer, -1));
        }
    }

    @Override
    public void setValue(T value) {
        // The version is raised before the base class dispatches, so wrappers see the new version
        // during delivery. postValue reaches here too, since LiveData applies posted values
        // through setValue.
        version.getAndIncrement();
        super.setValue(value);
    }
}
