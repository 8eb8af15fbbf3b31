package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class RecycleItemMenuBindingImpl extends RecycleItemMenuBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        // Only tvVideoName is mapped. The root takes slot 0 without an entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvVideoName, 1);
    }
    public long mDirtyFlags = -1L;

    public RecycleItemMenuBindingImpl(androidx.databinding.f_2 component, View root) {
        // 2 slots: the root plus tvVideoName at 1.
        this(component, root,
                ViewDataBinding.t(component, root, 2, null, sViewsWithIds));
    }

    public RecycleItemMenuBindingImpl(androidx.databinding.f_2 component, View root, Object[] views) {
        super(component, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) views[0]
                , (android.widget.TextView) views[1]
                );
        // rootLayout is the inherited field that super sets from views[0], so this line must stay
        // after it.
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
