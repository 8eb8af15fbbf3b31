/*
 * Holds typed references to the root ConstraintLayout and the name text of
 * R.layout.recycle_item_menu. inflate hands off to inflateInternal, which has ViewDataBinding
 * inflate that layout, attach it to root if asked, and return the binding cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public abstract class RecycleItemMenuBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final TextView tvVideoName;

    /**
     * The subclass supplies the root from slot 0 and the text view from slot 1.
     */
    public RecycleItemMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, TextView tvVideoName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.tvVideoName = tvVideoName;
    }

    /**
     * Runs DataBindingUtil.getDefaultComponent(), then inflates with a null binding component.
     */
    public static RecycleItemMenuBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflateInternal(inflater, root, attachToRoot,  null);
    }

    /**
     * The component argument is passed through unchanged; inflate always gives null.
     */
    public static RecycleItemMenuBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (RecycleItemMenuBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recycle_item_menu, root, attachToRoot, bindingComponent);
    }
}
