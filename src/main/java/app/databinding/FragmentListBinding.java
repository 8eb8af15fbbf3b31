/*
 * Holds typed references to the eight views of R.layout.fragment_list: a progress bar, an error
 * text, a vertical grid and five text fields. inflate is the public entry point and
 * inflateInternal does the work, asking ViewDataBinding to inflate that layout under root and
 * return its binding, cast to this type. With attachToRoot false the new view is not added to
 * root, which then only supplies layout parameters.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;

import com.movie.retroflix.R;
import com.movie.retroflix.widget.NoPaddingTextView;

public abstract class FragmentListBinding extends ViewDataBinding {

    public final ContentLoadingProgressBar loadingProgress;

    public final NoPaddingTextView manInfo;

    public final NoPaddingTextView movieName;

    public final TextView netError;

    public final NoPaddingTextView story;

    public final NoPaddingTextView time;

    public final NoPaddingTextView type;

    public final VerticalGridView movieList;

    /**
     * Parameters arrive in this order from the subclass constructor, which takes each from the
     * slot mapBindings gave its view id.
     */
    public FragmentListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ContentLoadingProgressBar loadingProgress, NoPaddingTextView manInfo,
        NoPaddingTextView movieName, TextView netError, NoPaddingTextView story,
        NoPaddingTextView time, NoPaddingTextView type, VerticalGridView movieList) {
        // _localFieldCount counts the observable fields the binding watches; the subclass passes
        // 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingProgress = loadingProgress;
        this.manInfo = manInfo;
        this.movieName = movieName;
        this.netError = netError;
        this.story = story;
        this.time = time;
        this.type = type;
        this.movieList = movieList;
    }

    /**
     * Public entry point. It runs DataBindingUtil.getDefaultComponent(), then inflates with a null binding component.
     */
    public static FragmentListBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflateInternal(inflater, root, attachToRoot,  null);
    }

    public static FragmentListBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (FragmentListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_list, root, attachToRoot, bindingComponent);
    }
}
