/*
 * Shows a bottom playback control bar built from R.layout.play_ctrl: seek bar, elapsed and total
 * time, title and play icon. The player passes in the duration and positions, which are scaled to
 * seek-bar units. User seeking by D-pad or touch sets isDragging, which blocks those incoming
 * updates. On key release or a touch-driven change, the bar position and direction go to
 * OnProgressChangedListener. setDuration must get a positive value before setProgress has any
 * effect, and show() requests focus on the seek bar once its entrance animation ends.
 */
package com.movie.retroflix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import ui.animation.TimeFormatter;

import com.movie.retroflix.R;

public class PlayCtrlView extends RelativeLayout implements View.OnKeyListener,SeekBar.OnSeekBarChangeListener {
    MySeekBar sbProgress;
    TextView tvTimePass;
    TextView tvDuration;
    TextView tvTitle;
    AppCompatImageView ivPlayIcon;

    private OnProgressChangedListener listener;
    /**
     * notifyProgress always passes fromUser as true. isScrollForward gives the seek direction, and
     * isShowBufferPosition is true when moving forward while the bar is still behind the buffered
     * mark.
     */
    public interface OnProgressChangedListener{
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, boolean isScrollForward, boolean isShowBufferPosition);
    }
    /**
     * Media length in the same units as setProgress and setTimePass; it stays 0 until a positive
     * setDuration.
     */
    private long duration = 0l;
    /**
     * True while the user is seeking, so player-driven setProgress calls do not pull the bar away
     * from the user.
     */
    private boolean isDragging = false;
    private boolean isAnimRunning = false;
    /**
     * Bar position when a touch drag starts, compared with later touch positions to tell the seek
     * direction.
     */
    private int startSeekProgress = 0;


    public PlayCtrlView(Context context) {
        super(context);
        init();
    }

    public PlayCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayCtrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        initView();
        // Listeners are attached after the inflate because they need sbProgress to be found.
        initListener();
    }

    private void initListener() {
        sbProgress.setOnKeyListener(this);
        sbProgress.setOnSeekBarChangeListener(this);
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.play_ctrl, this, true);
        findView(view);
    }

    private void findView(View view) {
        sbProgress = view.findViewById(R.id.sb_progress);
        tvDuration = view.findViewById(R.id.tv_time_duration);
        tvTimePass = view.findViewById(R.id.tv_video_time_pass);
        tvTitle = view.findViewById(R.id.tv_video_title);
        ivPlayIcon = view.findViewById(R.id.iv_play_icon);
    }

    public FrameLayout.LayoutParams getPlayCtrlParm(){
        // Meant for adding this view to a FrameLayout parent, pinned to its bottom edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        return lp;
    }
    public boolean isFocus() {
        return sbProgress!=null && sbProgress.hasFocus();
    }
    public boolean isVisible(){
        return getVisibility() == View.VISIBLE;
    }

    public void show(){
        setVisibility(View.VISIBLE);

        // Cancels any show or hide animation still running before the entrance starts.
        clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_enter);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimRunning = false;
                // Moving focus here only after the entrance lets D-pad keys reach the seek bar.
                sbProgress.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }
    public void hide(){
        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.anim_bottom_exit);
        anim.setFillAfter(true);
        clearAnimation();
        startAnimation(anim);

        // Visibility becomes GONE right after the exit animation starts, so isVisible() is false
        // and setProgress is ignored from this call on.
        setVisibility(View.GONE);
        sbProgress.clearFocus();
    }
    public boolean isDragging() {
        return isDragging;
    }
    public void setVideoTitle(String title){
        tvTitle.setText(title);
    }

    public void setPlayButtonIcon(@DrawableRes int id){
        ivPlayIcon.setImageResource(id);
    }
    public void setDuration(long dur){
        // Zero or negative values are ignored and the previous duration is kept.
        if(dur<=0) return;
        duration = dur;
        tvDuration.setText(TimeFormatter.format(dur));
    }
    public void setTimePass(long timePass){
        tvTimePass.setText(TimeFormatter.format(timePass));
    }
    public void setProgressSelect(boolean isSelect){
        sbProgress.setSelected(isSelect);
    }
    public void setProgress(long progress){
        if(progress>duration || duration<=0) return;
        if(!isVisible()) return;
        if(isDragging()) return;
        // Scales the position to bar units, and the + 0.5f rounds to nearest. Example: max 1000,
        // duration 3600, progress 1800 gives 500.5, which becomes 500. This version also requests
        // focus on every update.
        int barProgress = (int)(progress * sbProgress.getMax() * 1.f / duration + 0.5f);
        sbProgress.setProgress(barProgress);
        sbProgress.requestFocus();
    }

    public void setProgress(long progress ,long bufferProgress){
        if(progress>duration || duration<=0) return;
        if(!isVisible()) return;
        if(isDragging()) return;
        int barProgress = (int)(progress * sbProgress.getMax() * 1.f / duration + 0.5f);
        // The buffered position uses the same scaling and is shown as the bar's secondary
        // progress.
        int barBufferProgress = (int)(bufferProgress * sbProgress.getMax() * 1.f / duration + 0.5f);
        sbProgress.setProgress(barProgress);
        sbProgress.setSecondaryProgress(barBufferProgress);
    }

    private void notifyProgress(boolean isScrollForward){
//        媒体提前缓冲开
        boolean isShowBufferPosition = isScrollForward && sbProgress.getProgress()<sbProgress.getSecondaryProgress();
        // Notifications are dropped while the show animation runs or when no listener is set.
        if(isAnimRunning || listener==null) return;
        listener.onProgressChanged(this.sbProgress,sbProgress.getProgress(),true,isScrollForward,isShowBufferPosition);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ){
                    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        // Seeking backward clears the buffered mark, so isShowBufferPosition is
                        // false for left moves. Right keeps it for the comparison in
                        // notifyProgress.
                        sbProgress.setSecondaryProgress(0);
                    }
                    isDragging = true;
                }
                break;
            case KeyEvent.ACTION_UP:
                // Any key release ends dragging, but only left or right reports the new position.
                isDragging = false;
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ){
                    notifyProgress(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                }
                break;
            default:
                break;
        }
        // Returning false lets MySeekBar.onKeyDown still move the bar after isDragging is set.
        return false;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // MySeekBar's key steps use setProgress, which reports fromUser as false, so key seeks are
        // reported from onKey and this path serves touch dragging.
        if(fromUser){
            // Example: a drag that started at 300 and is now at 320 reports forward; at 280 it
            // reports backward.
            notifyProgress(progress>startSeekProgress) ;
        }

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        startSeekProgress = seekBar.getProgress();
        // Clears the buffered mark at the start of a drag, as a left key press does.
        sbProgress.setSecondaryProgress(0);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // No notification here; the last position was already sent from onProgressChanged during
        // the drag.
        isDragging = false;

    }
    /**
     * Only one listener is held, and a new call replaces the previous one.
     */
    public void setOnProgressChanged(OnProgressChangedListener listener){
        this.listener = listener;
    }

}
