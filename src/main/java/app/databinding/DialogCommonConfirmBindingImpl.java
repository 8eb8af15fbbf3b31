/*
 * Builds the binding for R.layout.dialog_common_confirm by locating its views and passing them to
 * the abstract base in that constructor's parameter order. mapBindings fills a seven-slot array,
 * using sViewsWithIds for slots 1 to 6 and slot 0 for the RelativeLayout root. markDirty,
 * executeBindings and hasPendingBindings share mDirtyFlags under this object's lock; as nothing is
 * bound to data, executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class DialogCommonConfirmBindingImpl extends DialogCommonConfirmBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvContent, 1);
        sViewsWithIds.put(R.id.viewListSplitLine, 2);
        sViewsWithIds.put(R.id.llBottom, 3);
        sViewsWithIds.put(R.id.tvCancel, 4);
        sViewsWithIds.put(R.id.viewCenterLine, 5);
        sViewsWithIds.put(R.id.tvSure, 6);
    }
    public final android.widget.RelativeLayout rootLayout;
    /**
     * Starts with every bit set. markDirty narrows it to bit 0, and executeBindings() clears it.
     */
    public long mDirtyFlags = -1L;

    public DialogCommonConfirmBindingImpl(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 7, null, sViewsWithIds));
    }

    public DialogCommonConfirmBindingImpl(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // The slots are reordered here: llBottom comes from slot 3 and tvCancel from slot 4,
        // matching the slots given to R.id.llBottom and R.id.tvCancel in sViewsWithIds.
        super(component, root, 0
                , (android.widget.LinearLayout) views[3]
                , (android.widget.TextView) views[4]
                , (android.widget.TextView) views[1]
                , (android.widget.TextView) views[6]
                , (android.view.View) views[5]
                , (android.view.View) views[2]
                );
        this.rootLayout = (android.widget.RelativeLayout) views[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a rebind; the flag is already set, so hasPendingBindings
        // returns true until executeBindings runs.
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
        return false;
    }
}
