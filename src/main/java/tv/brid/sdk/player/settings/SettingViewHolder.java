/*
 * Holds the views of one settings row: the main text, the sub text, the icon, and the row root
 * that SettingsAdapter makes clickable.
 */
package tv.brid.sdk.player.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.ui.R;
import androidx.recyclerview.widget.RecyclerView;

final class SettingViewHolder extends RecyclerView.ViewHolder {


    public final TextView mainTextView;
    public final TextView subTextView;
    public final ImageView iconView;
    public final ViewGroup itemRoot;


    @OptIn(markerClass = UnstableApi.class)
    public SettingViewHolder(View view)
    {
        super(view);
        if (Util.SDK_INT < 26) {
            view.setFocusable(true);
        }
        mainTextView = view.findViewById(R.id.exo_main_text);
        subTextView = view.findViewById(R.id.exo_sub_text);
        iconView = view.findViewById(R.id.exo_icon);
        // The row root is taken as the icon's parent, so the layout must place the icon directly
        // inside a ViewGroup, or this cast throws ClassCastException.
        itemRoot = (ViewGroup) iconView.getParent();
    }

}
