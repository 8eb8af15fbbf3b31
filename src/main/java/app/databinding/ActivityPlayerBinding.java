/*
 * Binds activity_player, which has no variables. The view tree is mapped into two slots, the
 * FrameLayout root at 0 and the media3 PlayerView at 1, and the PlayerView is passed up to
 * PlayerBinding. Construction ends with markDirty, so a rebind stays pending until the first
 * executeBindings, which only resets the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class ActivityPlayerBinding extends PlayerBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerView, 1);
    }
    public final android.widget.FrameLayout rootLayout;
    public long mDirtyFlags = -1L;

    public ActivityPlayerBinding(androidx.databinding.DataBindingComponent component, View root) {
        // The 2 is one slot for the root plus the single id in sViewsWithIds.
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 2, null, sViewsWithIds));
    }

    public ActivityPlayerBinding(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0
                , (androidx.media3.ui.PlayerView) views[1]
                );
        this.rootLayout = (android.widget.FrameLayout) views[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Runs when the scheduled rebind fires; with no variables it has nothing to write to the
     * views.
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
