package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class DialogUpdateBindingImpl extends DialogUpdateBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvContent, 2);
        sViewsWithIds.put(R.id.tvSure, 3);
        sViewsWithIds.put(R.id.tvCancel, 4);
    }
    public final android.widget.LinearLayout rootLayout;
    public long mDirtyFlags = -1L;

    /**
     * 5 slots: the root at 0, and tvTitle, tvContent, tvSure and tvCancel at 1 to 4.
     */
    public DialogUpdateBindingImpl(androidx.databinding.f_2 component, View root) {
        this(component, root,
                ViewDataBinding.t(component, root, 5, null, sViewsWithIds));
    }

    public DialogUpdateBindingImpl(androidx.databinding.f_2 component, View root, Object[] views) {
        // Casts run in the super constructor's order, so the indices read 4, 2, 3, 1. A wrong view
        // type fails with ClassCastException.
        super(component, root, 0
                , (android.widget.TextView) views[4]
                , (android.widget.TextView) views[2]
                , (android.widget.TextView) views[3]
                , (android.widget.TextView) views[1]
                );
        this.rootLayout = (android.widget.LinearLayout) views[0];
        this.rootLayout.setTag(null);
        x(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        w();
    }

    @Override
    public void h() {
        // Clears all flags under the same lock that markDirty and p() use.
        synchronized (this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean p() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
