/*
 * Finds the root and the single tagged text of R.layout.recycle_item_menu and gives them to the
 * base class. mapBindings fills a two-slot array, and the second constructor unpacks it, registers
 * the binding on the root and marks it dirty. mDirtyFlags, guarded by this object's lock, stays at
 * 1 until executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class RecycleItemMenuBindingImpl extends RecycleItemMenuBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The one id takes slot 1, so mapBindings is told 2 slots, counting the root.
        sViewsWithIds.put(R.id.tvVideoName, 1);
    }
    public long mDirtyFlags = -1L;

    public RecycleItemMenuBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 2, null, sViewsWithIds));
    }

    public RecycleItemMenuBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) views[0]
                , (android.widget.TextView) views[1]
                );
        // rootLayout was set by the base constructor from views[0].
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
        // Every variable id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
