/*
 * Shows RenditionOption entries as single-choice rows in a TV settings list, and keeps the check
 * state in the option objects themselves. A bind picks one of four checkbox icons from the
 * option's checked flag and the row's focus. The focus listener recolours the title and icon and
 * records the focused position. A click unchecks the option at prevPosition, checks the clicked
 * one, asks RecyclerView to rebind both and passes the label to the listener. Back key-down goes
 * to onItemBackClick. prevPosition is shared by all rows and links one click to the next.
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
import tv.brid.sdk.player.settings.RenditionOption;

public class RenditionOptionTvAdapter extends RecyclerView.Adapter<RenditionOptionTvAdapter.ViewHolder> {

    private static final int RESOURCE = R.layout.item_settings_child_tv;

    /**
     * Written by the focus listener and read by getLastSelectedPosition and by the focus
     * listener's own icon choice.
     */
    private int selectedPosition = 0;
    /**
     * Starts at 0, so unless setCheckedPosition moved it, the first click on any other item
     * unchecks item 0.
     */
    private int prevPosition = 0;

    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private List<RenditionOption> renditionOptionList;

    /**
     * Used for every drawable and colour lookup during binding and focus changes.
     */
    private Context currentContext;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    private View itemView;


    public RenditionOptionTvAdapter(Context context, List<RenditionOption> optionItemList, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.currentContext = context;
        this.listener = listener;
        this.renditionOptionList = optionItemList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        itemView = inflater.inflate(RESOURCE, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        RenditionOption renditionOption = renditionOptionList.get(position);

        holder.itemTitle.setText(renditionOption.getLabel());

        // The icon follows the option's checked flag at every bind, in the variant of the row's focus.
        if (!renditionOption.isChecked()) {
            // Example: an unchecked option gets icon_unchecked_selected in a focused row and
            // icon_unchecked otherwise.
            holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, holder.itemView.hasFocus() ? R.drawable.icon_unchecked_selected : R.drawable.icon_unchecked));
        } else {
            holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, holder.itemView.hasFocus() ? R.drawable.icon_checked_selected : R.drawable.icon_checked));
        }

        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // The position is read when focus arrives, and the checked flag below is then
                // looked up by that index.
                selectedPosition = holder.getAdapterPosition();
                holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main_selected));

                if (!renditionOptionList.get(selectedPosition).isChecked()) {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked_selected));
                } else {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked_selected));
                }
            } else {
                holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main));

                // On focus loss, the icon is chosen from the option at selectedPosition, as last
                // set by a focus gain, and not from this holder's bound position.
                if (!renditionOptionList.get(selectedPosition).isChecked()) {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked));
                } else {
                    holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked));
                }
            }
        });
        holder.itemView.setOnClickListener(view -> {
            // Example: with prevPosition 0, a click on 2 unchecks and rebinds option 0, checks and
            // rebinds option 2, and sets prevPosition to 2. Clicking 2 again skips the uncheck and
            // only re-checks it.
            if (prevPosition != position) {
                renditionOptionList.get(prevPosition).setChecked(false);
                notifyItemChanged(prevPosition);
            }
            renditionOptionList.get(position).setChecked(true);
            // notifyItemChanged makes RecyclerView run onBindViewHolder again, which redraws the
            // icon from the updated flag.
            notifyItemChanged(position);

            prevPosition = position;
            // With no listener, a click only changes the check state.
            if (listener != null) {
                listener.onItemClick(renditionOptionList.get(position).getLabel());
            }
        });
        holder.itemView.setOnKeyListener((view, keyCode, event) -> {
            // Back key-down is consumed even when no listener is set, so from this row it does not
            // reach the default Back handling.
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
        return renditionOptionList.size();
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
        renditionOptionList.get(position).setChecked(true);
        prevPosition = position;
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


    /**
     * Receives the chosen option's label, and Back presses from any row.
     */
    public interface OnItemClickListener {
        void onItemClick(String label);

        void onItemBackClick();
    }


}
