/*
 * Forwards start, stop and destroy events to a set of LifecycleListener objects that it does not
 * keep alive. Each event loops over a snapshot list, and getListeners returns a snapshot as well.
 */
package app.listeners;

import com.bumptech.glide.manager.LifecycleListener;
import app.util.ListUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

final public class ListenerGroup implements LifecycleCallbacks {

    // Listeners are held through weak references.
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public void onStart() {
        // Iterate over a snapshot copy of the listeners.
        for (final LifecycleListener listener : (List<LifecycleListener>) ListUtil.snapshot(listeners)) {
            // Because the loop walks a snapshot, a listener can add or remove listeners during its
            // callback without disturbing the iteration.
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (final LifecycleListener listener : (List<LifecycleListener>) ListUtil.snapshot(listeners)) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (final LifecycleListener listener : (List<LifecycleListener>) ListUtil.snapshot(listeners)) {
            listener.onDestroy();
        }
    }

    /**
     * The set keeps one entry per listener, so adding the same listener twice still calls it once.
     * A listener that nothing else references can disappear without removeListener being called.
     */
    public void addListener(final LifecycleListener listener) { listeners.add(listener); }
    public void removeListener(final LifecycleListener listener) { listeners.remove(listener); }

    public void clearListeners() { listeners.clear(); }

    public List getListeners() { return ListUtil.snapshot(listeners); }
}
