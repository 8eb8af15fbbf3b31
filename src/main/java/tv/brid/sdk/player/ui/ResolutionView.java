/*
 * A rendition popup built on OptionsList. It turns the keys of the source map into a list with
 * "AUTO" first, followed by numeric heights in descending order, and selects the entry that equals
 * the current value. A tapped option is lowercased and passed to the settings listener.
 */
package tv.brid.sdk.player.ui;

import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.settings.SettingViewClickedListener;

/**
 * View to display the rendition options
 */
public class ResolutionView extends OptionsList<String> {

    private SettingViewClickedListener settingViewClickedListener;

    public ResolutionView(View anchorView, PopupWindow.OnDismissListener dismiss,
                          SettingViewClickedListener settingViewClickedListener, Map<String,
                                  String> sourcesMap,
                          String currentValue) {
        super(anchorView, dismiss, sourcesMap, currentValue);
        this.settingViewClickedListener = settingViewClickedListener;
    }

    /**
     * Only the three spellings shown become "Auto"; any other value, such as "720p" or "aUTO", is
     * returned unchanged, and a null rendition throws.
     */
    public static String getRenditionOptionToNameSelected(String rendition) {
        return (rendition.equals("AUTO") || rendition.equals("auto") || rendition.equals("Auto") ?
                "Auto" : rendition);
    }

    @Override
    public List<String> convertMapToList(Map<String, String> sourcesMap) {
        // Map values are ignored; each key is cut at its first "p" and kept if that prefix passes
        // isInteger, e.g. keys {"AUTO","360p","1080p","720p"} give ["AUTO","1080p","720p","360p"].
        List<Integer> sorted = new ArrayList<>();
        List<String> resolutions = new ArrayList<>();
        for (String res : sourcesMap.keySet()) {
            if (isInteger(res.split("p")[0], 10)) {
                sorted.add(Integer.parseInt(res.split("p")[0]));
            }
        }
        // Sorting ascending and then reversing gives descending order; keys "720p" and "720p60"
        // both give 720 and therefore appear as "720p" twice.
        Collections.sort(sorted);
        Collections.reverse(sorted);

        // Only the exact uppercase key is checked here, so "auto" as a key does not add an Auto
        // entry.
        if (sourcesMap.containsKey("AUTO")) {
            resolutions.add("AUTO");
        }
        Iterator<Integer> iterator = sorted.iterator();
        while (iterator.hasNext()) {
            resolutions.add(iterator.next() + "p");
        }
        return resolutions;
    }

    @Override
    public void onSettingClicked(String option) {
        // Locale.ROOT makes "AUTO" become "auto" on any device locale.
        settingViewClickedListener.onSettingViewClicked(option
                .toLowerCase(Locale.ROOT));
    }

    @Override
    public int setSelectedIndex() {
        // Index of the current value in the sources, 0 if it is not found
        for (int i = 0; i < sources.size(); i++) {
            // The match is case-sensitive against the list form, so a current value of "auto" does
            // not match "AUTO" and falls back to index 0.
            if (sources.get(i).equals(currentValue)) {
                return i;
            }
        }
        return 0;
    }

}
