/*
 * Finds the root and three tagged views of R.layout.recycle_item_movie and passes them to the base
 * class, which keeps the root as rootLayout. The two-argument constructor fills a four-slot array
 * with mapBindings; the array constructor unpacks it, ties the binding to the root and marks it
 * dirty. mDirtyFlags, under this object's lock, shows whether a rebind is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class RecycleItemMovieBindingImpl extends RecycleItemMovieBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.ivPage, R.id.tvVideoName and R.id.ivPlay take slots 1, 2 and 3; slot 0 is the root.
        sViewsWithIds.put(R.id.ivPage, 1);
        sViewsWithIds.put(R.id.tvVideoName, 2);
        sViewsWithIds.put(R.id.ivPlay, 3);
    }
    public long mDirtyFlags = -1L;

    public RecycleItemMovieBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 4, null, sViewsWithIds));
    }

    public RecycleItemMovieBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // Slot 3 goes in as ivPlay ahead of slot 2 as tvVideoName, matching the base parameter
        // order.
        super(component, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) views[0]
                , (com.google.android.material.imageview.ShapeableImageView) views[1]
                , (androidx.appcompat.widget.AppCompatImageView) views[3]
                , (android.widget.TextView) views[2]
                );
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
        // Returns true after construction until executeBindings runs, since markDirty left the
        // flag at 1.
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
