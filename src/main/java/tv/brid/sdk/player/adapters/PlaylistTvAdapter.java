/*
 * Binds a list of Video items to RecyclerView rows for a TV playlist driven by focus. Each bind
 * sets the title, formatted duration and poster, then attaches listeners. Focus swaps the frame
 * background and records the focused position. A click reports the bound position to the
 * OnItemClickListener, and a Back key-down reports onItemBackClick. The last focused position is
 * adapter-wide state that getLastSelectedPosition reads back.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.Image;

public class PlaylistTvAdapter extends RecyclerView.Adapter<PlaylistTvAdapter.VideoViewHolder> {

    private static final int RESOURCE = R.layout.item_poster;

    private ArrayList<Video> videoList;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int currentVideo;
    /**
     * Written only by the focus listener, so it stays 0 until some row gains focus.
     */
    private int selectedPosition = 0;
    @DrawableRes
    private int placeholderResId = 0;

    public PlaylistTvAdapter(Context context, ArrayList<Video> videoList, int currentVideo, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.videoList = videoList;
        this.currentVideo = currentVideo;
        this.listener = listener;
    }

    @Override
    @NonNull
    public PlaylistTvAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(RESOURCE, parent, false);

        return new PlaylistTvAdapter.VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        Video video = videoList.get(position);

        holder.titleTv.setText(video.getName());
        holder.durationTv.setText(Utils.formatDuration(video.getDuration()));
        // Listeners are set again at every bind because a holder is reused for different
        // positions.
        holder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // getAdapterPosition is read when focus arrives, not at bind time, so it follows
                // the holder if items moved since binding; it is RecyclerView.NO_POSITION (-1) for
                // a holder that no longer has a position.
                selectedPosition = holder.getAdapterPosition();
                holder.focusFrame.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.focused_item_background));
            } else {
                holder.focusFrame.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.default_item_background));
            }
        });

        new Image().loadImageInTvList(video.getImage(), holder.posterImage, 24, placeholderResId);

        // Unlike the focus listener, this captures the position passed at bind time.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
        holder.itemView.setOnKeyListener((view, keyCode, event) -> {
            // Only the key-down of Back is consumed. The matching key-up and every other key
            // return false, so normal handling continues.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.onItemBackClick();
                return true;
            }
            return false;
        });

    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public int getLastSelectedPosition() {
        return selectedPosition;
    }

    public void setCurrentVideo(int currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void setPlaceholderResId(@DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    /**
     * Finds the row's views once per inflated row, so each bind reuses them without new lookups.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterImage;
        public TextView titleTv;
        public TextView subtitleTv;
        public TextView durationTv;
        public View focusFrame;

        public VideoViewHolder(View view) {
            super(view);
            posterImage = view.findViewById(R.id.poster_image);
            titleTv = view.findViewById(R.id.playlistTitleTv);
            subtitleTv = view.findViewById(R.id.playlistSubtitleTv);
            durationTv = view.findViewById(R.id.time_duration_tv);
            focusFrame = view.findViewById(R.id.focus_frame);
        }
    }


    /**
     * Callbacks for a row click, carrying the bound position, and for the Back key pressed on a
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemBackClick();
    }

}
