/*
 * Holds typed references to six views of R.layout.dialog_common_confirm and offers a static way to
 * get a binding for a view that is already inflated. bind hands the view to bindInternal, which
 * asks ViewDataBinding for that layout's binding and casts it to this type. The fields are set
 * once in the constructor and never change.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

public abstract class DialogCommonConfirmBinding extends ViewDataBinding {

    public final LinearLayout llBottom;

    public final TextView tvCancel;

    public final TextView tvContent;

    public final TextView tvSure;

    public final View viewCenterLine;

    public final View viewListSplitLine;

    public DialogCommonConfirmBinding(Object _bindingComponent, View _root,
        int _localFieldCount, LinearLayout llBottom, TextView tvCancel, TextView tvContent,
        TextView tvSure, View viewCenterLine, View viewListSplitLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llBottom = llBottom;
        this.tvCancel = tvCancel;
        this.tvContent = tvContent;
        this.tvSure = tvSure;
        this.viewCenterLine = viewCenterLine;
        this.viewListSplitLine = viewListSplitLine;
    }

    /**
     * Calls DataBindingUtil.getDefaultComponent(), then binds with a null binding component.
     */
    public static DialogCommonConfirmBinding bind(View view) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return bindInternal(view,  null);
    }

    /**
     * The layout id tells ViewDataBinding which binding to create for the view; the result is cast
     * to this abstract type.
     */
    public static DialogCommonConfirmBinding bindInternal(View view,
        Object bindingComponent) {
        return (DialogCommonConfirmBinding)ViewDataBinding.bind(bindingComponent, view,
            R.layout.dialog_common_confirm);
    }
}
