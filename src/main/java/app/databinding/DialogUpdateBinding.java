/*
 * Holds typed references to four text views of R.layout.dialog_update, set once by the subclass
 * constructor. bind hands an inflated view to bindInternal, which asks ViewDataBinding for that
 * layout's binding and casts it to this type.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public abstract class DialogUpdateBinding extends ViewDataBinding {

    public final TextView tvCancel;

    public final TextView tvContent;

    public final TextView tvSure;

    public final TextView tvTitle;

    public DialogUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView tvCancel, TextView tvContent, TextView tvSure, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvContent = tvContent;
        this.tvSure = tvSure;
        this.tvTitle = tvTitle;
    }

    /**
     * Uses a null binding component. DataBindingUtil.getDefaultComponent() runs before binding.
     */
    public static DialogUpdateBinding bind(View view) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return bindInternal(view,  null);
    }

    /**
     * Any binding component given here is passed on to ViewDataBinding.bind unchanged; bind itself
     * always passes null.
     */
    public static DialogUpdateBinding bindInternal(View view,
        Object bindingComponent) {
        return (DialogUpdateBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.dialog_update);
    }
}
