/*
 * Builds a popup list of text options, anchored to the player view with a check icon on one row,
 * and shows it as soon as it is constructed. The subclass turns the map into display strings and
 * picks the selected index. A SettingsAdapter renders the rows, and the window is sized against
 * the player before it is shown. A row click passes its text to onSettingClicked and then
 * dismisses the window, which runs the dismiss listener passed in. The abstract methods run inside
 * this constructor, before any subclass fields are set: convertMapToList runs before context is
 * assigned, and setSelectedIndex runs after currentValue, sources and context.
 */
package tv.brid.sdk.player.settings;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.ui.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

public abstract class OptionsList<T> {
    private RecyclerView settingsView;
    private PopupWindow settingsWindow;
    private View styledPlayerControlView;
    protected Context context;
    private int settingsWindowMargin;
    protected String currentValue;
    protected List<String> sources;

    @OptIn(markerClass = UnstableApi.class)
    public OptionsList(View playerView, PopupWindow.OnDismissListener popupListener, Map<String, T> data, String currentValue) {
        this.currentValue = currentValue;
        styledPlayerControlView = playerView;
        // sources must be set before the copy loop and setSelectedIndex below, because both index
        // into it.
        sources = convertMapToList(data);
        context = playerView.getContext();
        Resources resources = context.getResources();

        String[] mainTexts = new String[sources.size()];
        // Only the selected slot gets a drawable. The other slots stay null, and SettingsAdapter
        // shows a null icon as INVISIBLE, so the row texts stay aligned.
        Drawable[] iconIds = new Drawable[sources.size()];

        for (int i = 0; i < sources.size(); i++) {
            mainTexts[i] = sources.get(i);
        }
        // setSelectedIndex must return a value from 0 to sources.size() - 1, or this array store
        // throws ArrayIndexOutOfBoundsException. With an empty map no index is valid, so
        // construction fails here.
        iconIds[setSelectedIndex()] = resources.getDrawable(R.drawable.exo_ic_check);
        SettingsAdapter settingsAdapter =
                new SettingsAdapter(
                        mainTexts,
                        iconIds,
                        selectedValue -> {
                            // The choice is reported before the dismiss, so the handler runs
                            // before the dismiss listener.
                            onSettingClicked(selectedValue);
                            dismissPopupWindow();
                        });

        // The same margin keeps the window inside the player on every side during sizing and
        // placement.
        settingsWindowMargin =
                context.getResources().getDimensionPixelSize(R.dimen.exo_settings_offset);

        settingsView =
                (RecyclerView)
                        LayoutInflater.from(context)
                                .inflate(R.layout.exo_styled_settings_list, /* root= */ null);
        settingsView.setAdapter(settingsAdapter);
        settingsView.setLayoutManager(new LinearLayoutManager(/* context= */ context));
        settingsWindow =
                new PopupWindow(settingsView, WRAP_CONTENT, WRAP_CONTENT,
                        /* focusable= */ false);
        // Older platforms get a transparent background so that outside touches, enabled in
        // displaySettingsWindow, can dismiss the popup.
        if (Util.SDK_INT < 23) {
            settingsWindow.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
        settingsWindow.setOnDismissListener(popupListener);
        // Showing from the constructor means creating an instance puts the menu on screen straight
        // away.
        displaySettingsWindow(settingsAdapter);
    }

    public abstract List<String> convertMapToList(Map<String, T> data);
    public abstract void onSettingClicked(String selectedValue);

    public abstract int setSelectedIndex();


    /**
     * Resizes the window before computing offsets, because the offsets read the window's new width
     * and height.
     */
    private void displaySettingsWindow(RecyclerView.Adapter<?> adapter) {
        settingsView.setAdapter(adapter);
        updateSettingsWindowSize();
        // Dismissing first means the window is placed afresh rather than left where an earlier
        // showing put it.
        settingsWindow.dismiss();
        // Right-aligns the window inside the player with one margin of gap. For example, a 1000 px
        // wide player, a 300 px window and a 20 px margin give 1000 - 300 - 20 = 680.
        int offsetX = this.styledPlayerControlView.getWidth() - settingsWindow.getWidth() - settingsWindowMargin;
        // showAsDropDown places the window below the anchor's bottom edge. Shifting it up by its
        // own height plus the margin makes its bottom sit one margin above the player's bottom.
        int offsetY = -settingsWindow.getHeight() - settingsWindowMargin;
        settingsWindow.setOutsideTouchable(true);
        settingsWindow.showAsDropDown(styledPlayerControlView, offsetX,
                offsetY);
    }
    /**
     * Accepts an optional leading '-' followed by at least one digit valid in the given radix. For
     * example, "-12" in radix 10 is true; "-", "" and "+5" are false; "1a" is true in radix 16 but
     * false in radix 10. There is no range check, so digit strings too long for an int still pass.
     */
    public static boolean isInteger(
            String str, int radix) {
        if (str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (i == 0 && str.charAt(i) == '-') {
                if (str.length() == 1) {
                    return false;
                } else {
                    continue;
                }
            }
            if (Character.digit(str.charAt(i), radix) < 0) {
                return false;
            }
        }
        return true;
    }
    private void updateSettingsWindowSize() {
        // Measuring with UNSPECIFIED gives the list's natural content size, before any clamp is
        // applied.
        settingsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The width is clamped to the player's width minus both margins. For example, a 1000 px
        // player with a 20 px margin allows 960 px, so a 300 px list keeps 300 px and a 1200 px
        // list is cut to 960 px.
        int maxWidth = styledPlayerControlView.getWidth() - 2 * settingsWindowMargin;
        int width = Math.min(settingsView.getMeasuredWidth(), maxWidth);
        settingsWindow.setWidth(width);

        int height = styledPlayerControlView.getHeight() - (2 * settingsWindowMargin);
        int minHeightFromContent = settingsView.getMeasuredHeight();
        // The height follows the same rule, the smaller of the content height and the player
        // height minus two margins. Taller lists scroll inside the RecyclerView.
        int heightToSet = Math.min(height, minHeightFromContent);

        settingsWindow.setHeight(heightToSet);
    }

    public void dismissPopupWindow() {
        settingsWindow.dismiss();
    }
}
