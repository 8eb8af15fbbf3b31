/*
 * Finds the nine views of R.layout.fragment_list, eight by id plus the ConstraintLayout root, and
 * passes them to the base class in its parameter order. mapBindings walks the tree once to fill
 * the array that the second constructor unpacks. A single dirty flag, guarded by this object's
 * lock, marks a pending rebind: it is set on construction and by invalidateAll, and cleared by
 * executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class FragmentListBindingImpl extends FragmentListBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // Fills slots 1 to 8; slot 0, the root, needs no entry, which is why mapBindings is told
        // 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMovieName, 1);
        sViewsWithIds.put(R.id.tvTime, 2);
        sViewsWithIds.put(R.id.tvType, 3);
        sViewsWithIds.put(R.id.tvManInfo, 4);
        sViewsWithIds.put(R.id.tvStory, 5);
        sViewsWithIds.put(R.id.vgv_list, 6);
        sViewsWithIds.put(R.id.cpLoading, 7);
        sViewsWithIds.put(R.id.tvNetError, 8);
    }
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public long mDirtyFlags = -1L;

    public FragmentListBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 9, null, sViewsWithIds));
    }

    public FragmentListBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // Worked mapping: views[1] from R.id.tvMovieName becomes movieName, views[6] from
        // R.id.vgv_list becomes movieList, and views[7] from R.id.cpLoading becomes
        // loadingProgress.
        super(component, root, 0
                , (androidx.core.widget.ContentLoadingProgressBar) views[7]
                , (com.movie.retroflix.widget.NoPaddingTextView) views[4]
                , (com.movie.retroflix.widget.NoPaddingTextView) views[1]
                , (android.widget.TextView) views[8]
                , (com.movie.retroflix.widget.NoPaddingTextView) views[5]
                , (com.movie.retroflix.widget.NoPaddingTextView) views[2]
                , (com.movie.retroflix.widget.NoPaddingTextView) views[3]
                , (androidx.leanback.widget.VerticalGridView) views[6]
                );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) views[0];
        // Clears the root's plain tag; setRootTag then ties this binding to the root view.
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
        // Returns true for any id; the value is not kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
