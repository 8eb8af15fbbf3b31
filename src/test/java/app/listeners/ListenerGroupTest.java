/*
 * Records each LifecycleListener call as a name-and-event string. It then checks that a
 * ListenerGroup forwards start, stop and destroy to whichever listeners it holds at that moment.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.manager.LifecycleListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The group passes each lifecycle event on to the listeners it holds. */
public class ListenerGroupTest {
    private final List<String> heard = new ArrayList<>();

    private LifecycleListener listener(final String name) {
        return new LifecycleListener() {
            public void onStart() { heard.add(name + " start"); }
            public void onStop() { heard.add(name + " stop"); }
            public void onDestroy() { heard.add(name + " destroy"); }
        };
    }

    @Test
    public void dispatchesEachEventToTheCurrentListeners() {
        final ListenerGroup group = new ListenerGroup();
        final LifecycleListener player = listener("player");
        final LifecycleListener poster = listener("poster");
        group.addListener(player);
        group.addListener(poster);

        group.onStart();
        // poster leaves after start, so it must hear only that one event.
        group.removeListener(poster);
        group.onStop();
        group.onDestroy();

        // Sorting puts the expected list in alphabetical order, so the check does not depend on
        // the order in which the group calls its listeners.
        heard.sort(null);
        assertEquals(List.of("player destroy", "player start", "player stop", "poster start"), heard);
    }
}
