/*
 * Adapts parallel arrays of main texts, sub texts and icon drawables into settings rows, with one
 * row per main text. A click on a row passes that row's main text, not its index, to the listener,
 * so callers match choices by text.
 */
package tv.brid.sdk.player.settings;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.ui.R;
import androidx.recyclerview.widget.RecyclerView;

class SettingsAdapter extends RecyclerView.Adapter<SettingViewHolder> {


    private final String[] mainTexts;


    /**
     * Sized to match mainTexts and starts all null, so every sub text stays hidden until
     * setSubTextAtPosition fills a slot.
     */
    private final String[] subTexts;


    /**
     * Must be at least as long as mainTexts, because onBindViewHolder reads one entry per row.
     */
    private final Drawable[] iconIds;


    private final SettingViewClickedListener settingViewClickedListener;


    public SettingsAdapter(
            String[] mainTexts,
            Drawable[] iconIds,
            SettingViewClickedListener settingViewClickedListener) {
        this.settingViewClickedListener = settingViewClickedListener;
        this.mainTexts = mainTexts;
        this.subTexts = new String[mainTexts.length];
        this.iconIds = iconIds;
    }


    @Override
    public int getItemCount() {
        return mainTexts.length;
    }


    /**
     * This only stores the text and does not notify the adapter, so a row shows the change only
     * the next time it is bound.
     */
    public void setSubTextAtPosition(int position, String subText) {
        subTexts[position] = subText;
    }


    @Override
    public void onBindViewHolder(SettingViewHolder holder, final int position) {
        holder.mainTextView.setText(mainTexts[position]);
        String subText = subTexts[position];
        if (subText == null) {
            // GONE collapses the sub text line, so rows without one take less height.
            holder.subTextView.setVisibility(View.GONE);
        } else {
            holder.subTextView.setText(subText);
            holder.subTextView.setVisibility(View.VISIBLE);
        }
        Drawable iconId = iconIds[position];
        if (iconId == null) {
            // INVISIBLE, unlike GONE, keeps the icon's space, so rows with and without the check
            // line up.
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setImageDrawable(iconId);
            holder.iconView.setVisibility(View.VISIBLE);
        }
        // The lambda captures the position used at bind time and sends that row's text.
        holder.itemRoot.setOnClickListener(
                v -> settingViewClickedListener.onSettingViewClicked(mainTexts[position]));
    }


    @Override
    public SettingViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View mainView = layoutInflater.inflate(R.layout.exo_styled_settings_list_item, parent, false);
        return new SettingViewHolder(mainView);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


}
