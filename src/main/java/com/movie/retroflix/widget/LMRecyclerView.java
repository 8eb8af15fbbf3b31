/*
 * Keeps a D-pad driven RecyclerView usable on a remote. Holding up or down pauses image loading
 * through ImageLoaderManager, and loading resumes 500 ms after the key is released. A left or
 * right press with no focusable neighbour scrolls one item and keeps focus where it is. When
 * scrolling stops within three items of the end, a load-more callback fires. onScrolled records
 * the last visible adapter position that onScrollStateChanged reads, and isPausing, handler and
 * resumeRequestRunnable are shared by key handling and detach.
 */
package com.movie.retroflix.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.event.AppLogger;
import ui.animation.ImageLoaderManager;

import com.movie.retroflix.listener.OnLoadMoreListener;
import tv.brid.sdk.Utils;

public class LMRecyclerView extends OrderDrawChildRecyclerView {
    private OnLoadMoreListener mOnLoadMoreListener;
    //\u52a0\u8f7d\u66f4\u591a\u6ed1\u52a8\u76d1\u542c
    protected int lastVisibleItem;

    /**
     * Per-span last visible positions, reallocated on every scroll and used only with
     * StaggeredGridLayoutManager.
     */
    protected int [] lastPositions;
    /**
     * Holds LINEAR, GRID or STAGGERED_GRID and is recomputed from the current layout manager on
     * every onScrolled call.
     */
    protected int layoutManagerType;

    public static final int LINEAR = 0;
    public static final int GRID = 1;
    public static final int STAGGERED_GRID = 2;



    public LMRecyclerView(Context context) {
        super(context);
    }

    public LMRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LMRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the largest entry; the array must have at least one element because index 0 is read
     * first. For example, {7, 9, 8} gives 9.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * True from the first pause until the delayed or detach-time resume, so repeated key-downs
     * from a held key pause only once.
     */
    private boolean isPausing = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so the
     * resume runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable resumeRequestRunnable = new Runnable() {
        @Override
        public void run() {
            // Without this guard a run from onDetachedFromWindow would resume requests that were
            // never paused.
            if(isPausing){
                AppLogger.debug("resume request");
                ImageLoaderManager.getInstance().resumeRequests(getContext());
                isPausing = false;
            }
        }
    };

    /**
     * \u5904\u7406\u56fe\u7247\u52a0\u8f7d
     * @param event
     */
    private void handlerImgLoader(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // A held key sends repeated ACTION_DOWN events, and each one cancels the pending
            // resume so loading stays paused while the list keeps moving.
            if (action == KeyEvent.ACTION_DOWN) {
                // \u9700\u8981\u505a\u7684\u4e8b\u60c5\uff1a\u6682\u505a\u56fe\u7247\u52a0\u8f7d\uff1b
                handler.removeCallbacks(resumeRequestRunnable);
                if (!isPausing) {
                    AppLogger.debug("pause request");
                    ImageLoaderManager.getInstance().pauseRequests(getContext());
                    isPausing = true;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // \u9700\u8981\u505a\u7684\u4e8b\u60c5\uff1a\u6062\u590d\u56fe\u7247\u52a0\u8f7d\u8bf7\u6c42;
                AppLogger.debug("action up");
                // A new up or down press within 500 ms removes this callback, so quick repeated
                // steps never resume loading in between.
                handler.postDelayed(resumeRequestRunnable, 500);
            }
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for every key event before any focus handling, whatever the key or action.
        handlerImgLoader(event);

        int keyCode = event.getKeyCode();
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                int direction = View.FOCUS_RIGHT;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    direction = View.FOCUS_LEFT;
                }
                View currentView = getFocusedChild();
                View nextFocusView = null;
                try {
                    // Searches inside this list for the next focusable view in the given
                    // direction. An exception is logged and leaves null, which then takes the
                    // scroll path below.
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, currentView, direction);
                } catch (Exception e){
                    AppLogger.info("nextFocusView:" + e.getMessage());
                }

                // No focusable neighbour: scroll one item and keep focus on the current child (with
                // no focused child, as in an empty list, the key goes on to default handling)
                if (nextFocusView == null && currentView != null) {
                    int currentPosition = getChildAdapterPosition(currentView);
                    // Assumes a layout manager is set; getLayoutManager() is dereferenced without
                    // a check.
                    int totalItemCount = getLayoutManager().getItemCount();
                    // Example with 10 items: focus at 4 and RIGHT jumps to 5 without animation,
                    // while LEFT smooth-scrolls to 3. At 9 with RIGHT, or 0 with LEFT, the key is
                    // consumed with no scroll so focus cannot leave the list.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentPosition < totalItemCount-1) {
                        scrollToPosition(currentPosition + 1);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            && currentPosition == totalItemCount-1) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPosition > 0) {
                        smoothScrollToPosition(currentPosition - 1);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPosition == 0) {
                        return true;
                    }
                    // Re-requests focus on the same child after the scroll, and returning true
                    // keeps the default dispatch from moving focus again.
                    currentView.requestFocus();
                    return true;
                }
            }

        }else{
            // This branch runs for every non-down action of any key, and scrolls toward the
            // focused child, if there is one with a position.
            View focusedChild = getFocusedChild();
            int focusedPosition = focusedChild == null ? NO_POSITION : getChildAdapterPosition(focusedChild);
            if (focusedPosition != NO_POSITION) {
                smoothScrollToPosition(focusedPosition);
            }
        }

        // Any event not consumed above, including every DPAD up/down and every non-down action,
        // goes on to RecyclerView's own dispatch.
        return super.dispatchKeyEvent(event);
    }



    @Override
    public void onDetachedFromWindow() {
        AppLogger.debug("on Detached From Window");
        // Cancels a pending resume so it cannot run after the view leaves the window, and resumes
        // a pause still in force now, unless the activity is destroyed (its requests went with it).
        handler.removeCallbacks(resumeRequestRunnable);
        Activity activity = Utils.getActivityFromContext(getContext());
        if (activity == null || !activity.isDestroyed()) {
            resumeRequestRunnable.run();
        }
        // The parent detach runs only after the pending resume is cancelled and any resume has
        // been issued.
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Fires only when scrolling settles, so a fling triggers at most one check at its end.
        if(state==RecyclerView.SCROLL_STATE_IDLE && getLayoutManager()!=null){
            int totalItemCount = getLayoutManager().getItemCount();
            AppLogger.info("totalItemCount:"+totalItemCount+"-"+lastVisibleItem);
            // Example: 20 items with last visible 17 gives 17 + 3 >= 20, so it fires.
            // lastVisibleItem stays 0 until the first onScrolled, so a list of 3 or fewer items
            // fires on its first idle. The callback can fire again on each later idle, so the
            // listener must tolerate repeats.
            if (lastVisibleItem + 3 >= totalItemCount) {
                if(mOnLoadMoreListener!=null){
                    mOnLoadMoreListener.OnLoadMore();
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass; in the
        // other order a grid would be typed LINEAR.
        if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = GRID;
        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LINEAR;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = STAGGERED_GRID;
        } else {
            // A null layout manager also fails every instanceof test and reaches this throw.
            throw new RuntimeException(
                    "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)
                        layoutManager;
                 lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                 staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                 // In a staggered grid each span ends at a different position, and the highest one
                 // is the furthest item shown.
                 lastVisibleItem = findMax(lastPositions);
                break;
        }
    }

    /**
     * Only one listener is held; a new call replaces it and null turns load-more off.
     */
    public void setLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
}
