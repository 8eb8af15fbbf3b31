/*
 * Finds the four text views and the LinearLayout root of R.layout.dialog_update and hands them to
 * the base class, then tracks pending rebinds in mDirtyFlags. Construction marks the binding dirty
 * and requests a rebind; executeBindings later clears the flag, and hasPendingBindings reports
 * whether it is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class DialogUpdateBindingImpl extends DialogUpdateBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the mapBindings array; slot 0 is the root, which has no
        // entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvContent, 2);
        sViewsWithIds.put(R.id.tvSure, 3);
        sViewsWithIds.put(R.id.tvCancel, 4);
    }
    public final android.widget.LinearLayout rootLayout;
    /**
     * All bits are set at start; markDirty replaces this with 1 during construction.
     */
    public long mDirtyFlags = -1L;

    public DialogUpdateBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 5, null, sViewsWithIds));
    }

    public DialogUpdateBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // Slot 4 (R.id.tvCancel) is passed first and slot 1 (R.id.tvTitle) last, following the
        // base constructor's parameter order.
        super(component, root, 0
                , (android.widget.TextView) views[4]
                , (android.widget.TextView) views[2]
                , (android.widget.TextView) views[3]
                , (android.widget.TextView) views[1]
                );
        this.rootLayout = (android.widget.LinearLayout) views[0];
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
        // Clears all flags under the same lock that markDirty and hasPendingBindings() use.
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
        // Accepts every variable id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
