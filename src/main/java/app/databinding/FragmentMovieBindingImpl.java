/*
 * Finds the grid, progress bar and error text of R.layout.fragment_movie plus its ConstraintLayout
 * root, and hands them to the base class. The first constructor fills a four-slot array with
 * mapBindings; the second unpacks it, marks the binding dirty and requests a rebind. mDirtyFlags,
 * read and written under this object's lock, records whether that rebind is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class FragmentMovieBindingImpl extends FragmentMovieBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // Three ids take slots 1 to 3; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vgv_list, 1);
        sViewsWithIds.put(R.id.cpLoading, 2);
        sViewsWithIds.put(R.id.tvNetError, 3);
    }
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;

    public FragmentMovieBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 4, null, sViewsWithIds));
    }

    public FragmentMovieBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // The base order differs from the slot order: views[2] (R.id.cpLoading) goes first and
        // views[1] (R.id.vgv_list) last.
        super(component, root, 0
                , (androidx.core.widget.ContentLoadingProgressBar) views[2]
                , (android.widget.TextView) views[3]
                , (androidx.leanback.widget.VerticalGridView) views[1]
                );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) views[0];
        this.mboundView0.setTag(null);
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
        // A nonzero value means a rebind has been requested but executeBindings has not yet
        // cleared it.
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
