/*
 * Holds typed references to the progress bar, error text and vertical grid of
 * R.layout.fragment_movie. Public callers go through inflate; inflateInternal asks ViewDataBinding
 * to inflate that layout and returns the binding cast to this type.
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

public abstract class FragmentMovieBinding extends ViewDataBinding {

    public final ContentLoadingProgressBar loadingProgress;

    public final TextView netError;

    public final VerticalGridView movieList;

    /**
     * The subclass constructor supplies these views from the slots mapBindings filled, so each
     * field stays fixed for the binding's life.
     */
    public FragmentMovieBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ContentLoadingProgressBar loadingProgress, TextView netError, VerticalGridView movieList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingProgress = loadingProgress;
        this.netError = netError;
        this.movieList = movieList;
    }

    /**
     * Runs DataBindingUtil.getDefaultComponent() first, then inflates with a null binding component.
     */
    public static FragmentMovieBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflateInternal(inflater, root, attachToRoot,  null);
    }

    public static FragmentMovieBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // attachToRoot decides whether the inflated view is added to root or root only supplies
        // layout parameters.
        return (FragmentMovieBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_movie, root, attachToRoot, bindingComponent);
    }
}
