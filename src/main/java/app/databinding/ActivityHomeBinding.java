/*
 * Binds activity_home, which has no variables. mapBindings fills a five-slot array from the view
 * tree: the root goes to slot 0, and through sViewsWithIds the settings icon, menu grid, pager and
 * player go to slots 1 to 4. The three-argument constructor passes those four views to
 * HomeBinding. After that, mDirtyFlags alone tracks pending work: markDirty sets it to 1 and
 * schedules a rebind, and executeBindings resets it to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public class ActivityHomeBinding extends HomeBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivSetting, 1);
        sViewsWithIds.put(R.id.hgvMenu, 2);
        sViewsWithIds.put(R.id.vp, 3);
        sViewsWithIds.put(R.id.playerView, 4);
    }
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long mDirtyFlags = -1L;

    public ActivityHomeBinding(androidx.databinding.DataBindingComponent component, View root) {
        // The 5 is one slot for the root plus the four ids in sViewsWithIds, so a new id needs its
        // own slot and a count one larger.
        this(component, root,
                ViewDataBinding.mapBindings(component, root, 5, null, sViewsWithIds));
    }

    public ActivityHomeBinding(androidx.databinding.DataBindingComponent component, View root, Object[] views) {
        // HomeBinding takes the player first, so views[4] comes first here even though its slot is
        // the last one.
        super(component, root, 0
                , (com.movie.retroflix.widget.ExoPlayerView) views[4]
                , (androidx.appcompat.widget.AppCompatImageView) views[1]
                , (androidx.leanback.widget.HorizontalGridView) views[2]
                , (androidx.viewpager2.widget.ViewPager2) views[3]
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
        return false;
    }
}
