/*
 * Wires the views of one layout into typed fields and tracks whether a rebind is pending. The
 * two-argument constructor walks the view tree with mapBindings, and the array constructor hands
 * the views it found to the superclass. One dirty-flag word, read and written under this object's
 * lock, is set by markDirty and cleared by executeBindings, and hasPendingBindings reports it. No
 * variables feed the views, so binding only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class AboutBindingImpl extends AboutBinding {

    /**
     * Keys are view ids and values are array slots; slot 0 holds the root, so four ids fill slots
     * 1 to 4 of the five-slot array.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvCache, 2);
        sViewsWithIds.put(R.id.tvPrivacy, 3);
        sViewsWithIds.put(R.id.tvVersion, 4);
    }
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public AboutBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 5, null, sViewsWithIds));
    }

    public AboutBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        super(component, root, 0
                , (android.widget.TextView) views[2]
                , (android.widget.TextView) views[3]
                , (android.widget.TextView) views[1]
                , (android.widget.TextView) views[4]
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
        // Accepts any variable id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
