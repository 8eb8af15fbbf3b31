package app.util;

import com.bumptech.glide.util.Util;

import java.util.Collection;
import java.util.List;

/**
 * List helpers over Glide's {@link Util}.
 */
public final class ListUtil {

    private ListUtil() { }

    /** A copy of the collection's non-null elements, safe to loop over while it changes. */
    public static List snapshot(Collection collection) {
        return Util.getSnapshot(collection);
    }
}
