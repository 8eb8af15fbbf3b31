/*
 * Holds the media3 PlayerView of activity_player and inflates that layout through data binding,
 * returning the result as this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.media3.ui.PlayerView;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

/**
 * Views of the full-screen player: one media3 PlayerView.
 */
public abstract class PlayerBinding extends ViewDataBinding {

    public final PlayerView playerView;

    public PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, PlayerView playerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.playerView = playerView;
    }

    public static PlayerBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root comes back detached, with no parent layout
        // params applied.
        return inflateInternal(inflater, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PlayerBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the mapper's binding for activity_player extends this type.
        return (PlayerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_player, root, attachToRoot, bindingComponent);
    }
}
