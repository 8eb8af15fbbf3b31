/*
 * Locates the container, progress bar and control view of R.layout.layout_player_view plus its
 * ConstraintLayout root, and gives them to the base class. mapBindings fills a four-slot array
 * from sViewsWithIds; the second constructor unpacks it, registers the binding on the root and
 * marks it dirty. mDirtyFlags, guarded by this object's lock, holds whether a rebind is pending;
 * executeBindings only clears it because nothing is bound to data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class LayoutPlayerViewBindingImpl extends LayoutPlayerViewBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // R.id.surface takes slot 1 and ends up as playerContainer, a FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.surface, 1);
        sViewsWithIds.put(R.id.cpLoadingPlay, 2);
        sViewsWithIds.put(R.id.pclView, 3);
    }
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public LayoutPlayerViewBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 4, null, sViewsWithIds));
    }

    public LayoutPlayerViewBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // views[2] from R.id.cpLoadingPlay becomes loadingProgress and views[3] from R.id.pclView
        // becomes playCtrlView.
        super(component, root, 0
                , (androidx.core.widget.ContentLoadingProgressBar) views[2]
                , (com.movie.retroflix.widget.PlayCtrlView) views[3]
                , (android.widget.FrameLayout) views[1]
                );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) views[0];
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }
}
