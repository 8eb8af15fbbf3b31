/*
 * Builds one row per Video for a plain list playlist. Each getView call inflates a fresh row,
 * gives the row whose index equals currentVideo the active background, loads the thumbnail and
 * fills in the name and formatted duration. The same list is handed to ArrayAdapter and kept in
 * videoVOS, so the count and the rows both read one list. setCurrentVideo and setPlaceholderResId
 * only store values, and rows show them the next time getView runs for a position.
 */
package tv.brid.sdk.player.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.Image;

public class PlaylistAdapter extends ArrayAdapter {

    private static final int RESOURCE = R.layout.row_playlist_item;

    /**
     * The same list given to ArrayAdapter, so getCount and getView stay in step.
     */
    private ArrayList<Video> videoVOS;
    private int currentVideo;
    private int currentVideoBgColor;
    @DrawableRes
    private int placeholderResId = 0;

    public PlaylistAdapter(Context context, ArrayList<Video> objects, int currentVideo) {
        super(context, RESOURCE, objects);
        this.videoVOS = objects;
        this.currentVideo = currentVideo;
        currentVideoBgColor = context.getResources().getColor(R.color.playListActiveBackground);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    @SuppressLint("ViewHolder")
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call and convertView is not reused, which is what the
        // ViewHolder lint suppression above covers.
        View rowView = inflater.inflate(RESOURCE, parent, false);

        View playlistItem = rowView.findViewById(R.id.playlistItem);
        // Example: with currentVideo 2, only position 2 gets the active colour, and every other
        // row is set to transparent explicitly.
        playlistItem.setBackgroundColor(position == currentVideo ? currentVideoBgColor : Color.TRANSPARENT);

        ImageView imgVideo = rowView.findViewById(R.id.imgVideo);
        TextView txtVideo = rowView.findViewById(R.id.txtVideo);
        TextView txtVideoDuration = rowView.findViewById(R.id.txtVideoDuration);

        // The placeholder is whatever setPlaceholderResId last stored, 0 until it is called.
        new Image().loadImageInView(videoVOS.get(position).getThumbnail(), imgVideo, 5, placeholderResId);

        txtVideo.setText(videoVOS.get(position).getName());
        txtVideoDuration.setText(Utils.formatDuration(videoVOS.get(position).getDuration()));


        return rowView;
    }

    public void setCurrentVideo(int currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void setPlaceholderResId(@DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }
}
