/*
 * Holds the WebView of activity_common_h5 for the screen that uses it, and inflates that layout
 * through data binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

/**
 * Views of the web page screen: one WebView.
 */
public abstract class CommonH5Binding extends ViewDataBinding {

    public final WebView webView;

    public CommonH5Binding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
    }

    public static CommonH5Binding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using whatever default component
        // DataBindingUtil holds.
        return inflateInternal(inflater, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static CommonH5Binding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast relies on the mapper returning a subclass of this type for activity_common_h5.
        return (CommonH5Binding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_common_h5, root, attachToRoot, bindingComponent);
    }
}
