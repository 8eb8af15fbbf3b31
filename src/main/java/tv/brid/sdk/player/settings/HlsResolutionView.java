/*
 * A ResolutionView for live streams that adds nothing of its own. Its constructor passes the
 * anchor, dismiss listener, click listener, sources map and current value straight to the
 * superclass.
 */
package tv.brid.sdk.player.settings;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Map;

import tv.brid.sdk.player.ui.ResolutionView;

/**
 * The rendition picker of a live (HLS) stream.
 */
public class HlsResolutionView extends ResolutionView {

    public HlsResolutionView(View anchorView, PopupWindow.OnDismissListener dismiss,
                             SettingViewClickedListener settingViewClickedListener, Map<String, String> sourcesMap,
                             String currentValue) {
        super(anchorView, dismiss, settingViewClickedListener, sourcesMap, currentValue);
    }
}
