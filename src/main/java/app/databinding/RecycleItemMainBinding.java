/*
 * Holds typed references to the root ConstraintLayout, two image views and a name text of
 * R.layout.recycle_item_main. inflate is the public entry; inflateInternal has ViewDataBinding
 * inflate that layout under root and returns the binding cast to this type. The root itself is
 * kept as a field, rootLayout.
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

public abstract class RecycleItemMainBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final ShapeableImageView ivPage;

    public final AppCompatImageView ivPlay;

    public final TextView tvVideoName;

    /**
     * The subclass passes the root from slot 0 as rootLayout and the other views from the slots
     * mapBindings gave their ids.
     */
    public RecycleItemMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
    public static RecycleItemMainBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflateInternal(inflater, root, attachToRoot,  null);
    }

    /**
     * Takes a component from the caller; inflate always passes null here.
     */
    public static RecycleItemMainBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (RecycleItemMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recycle_item_main, root, attachToRoot, bindingComponent);
    }
}
