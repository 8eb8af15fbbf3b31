/*
 * Holds typed references to the root ConstraintLayout, a shaped image, a play image and a name
 * text of R.layout.recycle_item_movie. inflate is the public entry; inflateInternal has
 * ViewDataBinding inflate that layout, adding it to root only when attachToRoot is true, and
 * returns the binding cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.movie.retroflix.R;

public abstract class RecycleItemMovieBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final ShapeableImageView ivPage;

    public final AppCompatImageView ivPlay;

    public final TextView tvVideoName;

    /**
     * The subclass passes views in this order, taking the root from slot 0 and the rest from the
     * slots mapBindings gave their ids.
     */
    public RecycleItemMovieBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, ShapeableImageView ivPage, AppCompatImageView ivPlay,
        TextView tvVideoName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.ivPage = ivPage;
        this.ivPlay = ivPlay;
        this.tvVideoName = tvVideoName;
    }

    /**
     * Runs DataBindingUtil.getDefaultComponent(), then inflates with a null binding component. attachToRoot passes through
     * unchanged.
     */
    public static RecycleItemMovieBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflateInternal(inflater, root, attachToRoot,  null);
    }

    /**
     * Accepts a component from the caller; inflate passes null.
     */
    public static RecycleItemMovieBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (RecycleItemMovieBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recycle_item_movie, root, attachToRoot, bindingComponent);
    }
}
