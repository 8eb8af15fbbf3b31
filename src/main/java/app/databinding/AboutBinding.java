/*
 * Holds the four TextViews of the activity_setting layout and inflates that layout through data
 * binding, returning the result as this type. The binding that the mapper builds sets the fields
 * once, through the constructor, and they never change after that.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.movie.retroflix.R;

/**
 * Views of the settings screen: the title and the three items (clear cache, website, version).
 */
public abstract class AboutBinding extends ViewDataBinding {

    public final TextView clearCacheButton;

    public final TextView websiteButton;

    public final TextView tvTitle;

    public final TextView versionButton;

    /**
     * Passes the component, the root and the count of observed fields up to ViewDataBinding, then
     * keeps the four views in the order the caller gives them.
     */
    public AboutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView clearCacheButton, TextView websiteButton, TextView tvTitle, TextView versionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearCacheButton = clearCacheButton;
        this.websiteButton = websiteButton;
        this.tvTitle = tvTitle;
        this.versionButton = versionButton;
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        return inflateInternal(inflater, null, false, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static AboutBinding inflateInternal(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if the mapper's binding for activity_setting extends this type.
        return (AboutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, bindingComponent);
    }
}
