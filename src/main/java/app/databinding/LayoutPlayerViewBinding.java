/*
 * Holds typed references to the progress bar, control view and frame container of
 * R.layout.layout_player_view. Callers use inflate; inflateInternal asks ViewDataBinding to
 * inflate that layout, attaching it to root if asked, and casts the returned binding to this type.
 * The three fields are assigned once in the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;
import com.movie.retroflix.widget.PlayCtrlView;

public abstract class LayoutPlayerViewBinding extends ViewDataBinding {

    public final ContentLoadingProgressBar loadingProgress;

    public final PlayCtrlView playCtrlView;

    public final FrameLayout playerContainer;

    /**
     * Arguments come from the subclass in this order, each taken from the array slot mapBindings
     * gave its view id.
     */
    public LayoutPlayerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ContentLoadingProgressBar loadingProgress, PlayCtrlView playCtrlView,
        FrameLayout playerContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingProgress = loadingProgress;
        this.playCtrlView = playCtrlView;
        this.playerContainer = playerContainer;
    }

    /**
     * Runs DataBindingUtil.getDefaultComponent() before inflating with a null binding component.
     */
    public static LayoutPlayerViewBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflateInternal(inflater, root, attachToRoot,  null);
    }

    /**
     * Unlike inflate, this takes a component from the caller and passes it through unchanged.
     */
    public static LayoutPlayerViewBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (LayoutPlayerViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_player_view, root, attachToRoot, bindingComponent);
    }
}
