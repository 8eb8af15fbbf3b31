/*
 * Gives typed access to the four views of activity_home: the inline ExoPlayerView, the settings
 * icon, the leanback menu row and the ViewPager2. A subclass passes them in that order from its
 * view array, and the fields stay fixed after that. inflate and inflateInternal return whatever
 * binding the mapper builds for activity_home.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewpager2.widget.ViewPager2;
import com.movie.retroflix.widget.ExoPlayerView;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

/**
 * Views of the home screen: the settings button, the menu row, the page pager and the inline player.
 */
public abstract class HomeBinding extends ViewDataBinding {

    public final ExoPlayerView playerView;

    public final AppCompatImageView settingsButton;

    public final HorizontalGridView menuGrid;

    public final ViewPager2 viewPager;

    /**
     * Subclasses call this with views by position, so the order of the parameters here must match
     * the order they pass.
     */
    public HomeBinding(Object _bindingComponent, View _root, int _localFieldCount, ExoPlayerView playerView, AppCompatImageView settingsButton, HorizontalGridView menuGrid, ViewPager2 viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerView = playerView;
        this.settingsButton = settingsButton;
        this.menuGrid = menuGrid;
        this.viewPager = viewPager;
    }

    public static HomeBinding inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static HomeBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (HomeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_home, root, attachToRoot, bindingComponent);
    }
}
