/*
 * Shows SpeedOption entries as single-choice rows in a TV settings menu, and stores the choice in
 * each option's checked flag. Each bind sets the display text and one of four checkbox icons
 * chosen by checked flag and focus, then installs focus, click and key listeners. A click clears
 * the option at prevPosition, checks the clicked one, rebinds both and reports its speed and
 * display text. Back key-down reports onItemBackClick. prevPosition and selectedPosition are
 * adapter-wide state shared by all rows, and setCheckedPosition sets prevPosition from outside.
 */
package tv.brid.sdk.player.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.brid.sdk.R;
import tv.brid.sdk.player.settings.SpeedOption;

public class SettingsOptionTvAdapter extends RecyclerView.Adapter<SettingsOptionTvAdapter.ViewHolder> {

    private static final int RESOURCE = R.layout.item_settings_child_tv;

    /**
     * Written by the focus listener and returned by getLastSelectedPosition; it is 0 before any
     * row gains focus.
     */
    private int selectedPosition = 0;
    /**
     * Starts at 3, so unless setCheckedPosition moved it, the first click on any other item
     * unchecks index 3. The list must therefore hold at least four entries, or that click throws
     * IndexOutOfBoundsException.
     */
    private int prevPosition = 3;

    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private List<SpeedOption> settingsOptionList;
    /**
     * Holds the option of the most recent bind only. The listeners below read the list by index,
     * so they do not depend on this field.
     */
    private SpeedOption settingsItem;

    private Context currentContext;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    private View itemView;


    public SettingsOptionTvAdapter(Context context, List<SpeedOption> optionItemList, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.currentContext = context;
        this.listener = listener;
        this.settingsOptionList = optionItemList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        itemView = inflater.inflate(RESOURCE, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each bind replaces the shared field before the text and icon are read from it.
        settingsItem = settingsOptionList.get(position);

        holder.itemTitle.setText(settingsItem.getDisplayText());

        // The icon follows the option's checked flag at every bind, in the variant of the row's focus.
        if (!settingsItem.isChecked()) {
            // Example: a checked option in an unfocused row gets icon_checked, and in a focused
            // row icon_checked_selected.
            holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, holder.itemView.hasFocus() ? R.drawable.icon_unchecked_selected : R.drawable.icon_unchecked));
        } else {
            holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, holder.itemView.hasFocus() ? R.drawable.icon_checked_selected : R.drawable.icon_checked));
        }

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // The position is read when focus arrives; it can be RecyclerView.NO_POSITION (-1)
                // for a holder that no longer has a position.
                selectedPosition = holder.getAdapterPosition();
                holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main_selected));

                if (!settingsOptionList.get(selectedPosition).isChecked()) {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked_selected));
                } else {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked_selected));
                }
            } else {
                holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main));

                // On focus loss, the icon comes from the option at selectedPosition, as last set
                // by a focus gain, and not from this holder's bound position.
                if (!settingsOptionList.get(selectedPosition).isChecked()) {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked));
                } else {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked));
                }
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // Example: with prevPosition still 3, a click on 1 unchecks and rebinds index 3,
            // checks and rebinds index 1, and sets prevPosition to 1.
            if (prevPosition != position) {
                settingsOptionList.get(prevPosition).setChecked(false);
                notifyItemChanged(prevPosition);
            }
            settingsOptionList.get(position).setChecked(true);
            // The rebind redraws this row's icon from the new flag.
            notifyItemChanged(position);

            prevPosition = position;
            // Speed and display text both come from the clicked option after it was checked.
            if (listener != null) {
                listener.onItemClick(settingsOptionList.get(position).getSpeed(), settingsOptionList.get(position).getDisplayText());
            }
        });
        holder.itemView.setOnKeyListener((view, keyCode, event) -> {
            // Back key-down is consumed even without a listener. Key-up and all other keys return
            // false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onItemBackClick();
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return settingsOptionList.size();
    }

    /**
     * The last row to gain focus, or 0 if none has.
     */
    public int getLastSelectedPosition() {
        return selectedPosition;
    }

    /**
     * This sets the flag and moves prevPosition to it, so the next click unchecks it. No rebind is
     * requested, so the row shows the change at its next bind.
     */
    public void setCheckedPosition(int position) {
        settingsOptionList.get(position).setChecked(true);
        prevPosition = position;
    }


    /**
     * Callbacks for a chosen speed with its display text, and for Back pressed on any row.
     */
    public interface OnItemClickListener {
        void onItemClick(float speed, String displayText);

        void onItemBackClick();
    }

    /**
     * Holds the checkbox icon and label views, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkboxImage;
        public TextView itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            checkboxImage = itemView.findViewById(R.id.settings_check_btn);
            itemTitle = itemView.findViewById(R.id.tv_settings_child_text);
        }
    }


}
