/*
 * Maps this module's data-binding layouts to their binding classes, so the data-binding runtime
 * can build a binding for an inflated view. A layout resource id is first turned into a small
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag must then match the expected
 * "layout/<name>_0" string before the matching binding class is constructed. getLayoutId goes the
 * other way, from a tag string back to the resource id, through InnerLayoutIdLookup.sKeys. Both
 * tables are filled once in static initializers and only read afterwards, and collectDependencies
 * hands the runtime two further mappers.
 */
package com.movie.retroflix;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.AboutBindingImpl;
import app.databinding.ActivityCommonH5Binding;
import app.databinding.ActivityHomeBinding;
import app.databinding.ActivityMainBinding;
import app.databinding.ActivityPlayerBinding;
import app.databinding.DialogCommonConfirmBindingImpl;
import app.databinding.DialogUpdateBindingImpl;
import app.databinding.FragmentListBindingImpl;
import app.databinding.FragmentMovieBindingImpl;
import app.databinding.LayoutPlayerViewBindingImpl;
import app.databinding.RecycleItemMainBindingImpl;
import app.databinding.RecycleItemMenuBindingImpl;
import app.databinding.RecycleItemMovieBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids run from 1 to 13 with no gaps. Zero is left unused because SparseIntArray.get
     * returns 0 for a missing key, and getDataBinder reads that as a layout it does not handle.
     */
    private static final int LAYOUT_ACTIVITYCOMMONH5 = 1;

    private static final int LAYOUT_ACTIVITYHOME = 2;

    private static final int LAYOUT_ACTIVITYMAIN = 3;

    private static final int LAYOUT_ACTIVITYPLAYER = 4;

    private static final int LAYOUT_ACTIVITYSETTING = 5;

    private static final int LAYOUT_DIALOGCOMMONCONFIRM = 6;

    private static final int LAYOUT_DIALOGUPDATE = 7;

    private static final int LAYOUT_FRAGMENTLIST = 8;

    private static final int LAYOUT_FRAGMENTMOVIE = 9;

    private static final int LAYOUT_LAYOUTPLAYERVIEW = 10;

    private static final int LAYOUT_RECYCLEITEMMAIN = 11;

    private static final int LAYOUT_RECYCLEITEMMENU = 12;

    private static final int LAYOUT_RECYCLEITEMMOVIE = 13;

    /**
     * Keyed by R.layout resource id, with the LAYOUT_ constants as values. The capacity of 13
     * matches the thirteen entries put below.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

    static {
        // Each resource id is put only once, so no later put overwrites an earlier one and the
        // order of these lines does not matter.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_h5, LAYOUT_ACTIVITYCOMMONH5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_player, LAYOUT_ACTIVITYPLAYER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_confirm, LAYOUT_DIALOGCOMMONCONFIRM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_list, LAYOUT_FRAGMENTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_movie, LAYOUT_FRAGMENTMOVIE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_player_view, LAYOUT_LAYOUTPLAYERVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycle_item_main, LAYOUT_RECYCLEITEMMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycle_item_menu, LAYOUT_RECYCLEITEMMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycle_item_movie, LAYOUT_RECYCLEITEMMOVIE);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 2 matches the two mappers added. Returning them lets the runtime resolve
        // layouts that this class does not list, starting with the androidx base-adapters mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bridenix.baselib.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.fragment_list (2131624017) gives 8, and a view tagged
        // "layout/fragment_list_0" then yields FragmentListBindingImpl. R.layout.play_ctrl has no
        // entry, gives 0 and falls through to null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // A zero result means the id is not in the table. The method then skips the tag checks and
        // returns null instead of throwing.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Every listed layout needs its root tag, because the tag string picks the binding
            // class. A view of a known layout with no tag is treated as an error, not as a miss.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string and throws IllegalArgumentException for any
            // other. A view inflated from a different layout therefore can't be bound with this
            // layout's class.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYCOMMONH5: {
                    // equals is called on the literal, so a tag that is not a String fails the
                    // comparison and reaches the throw rather than causing a ClassCastException.
                    if ("layout/activity_common_h5_0".equals(tag)) {
                        return new ActivityCommonH5Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_common_h5 is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYHOME: {
                    if ("layout/activity_home_0".equals(tag)) {
                        return new ActivityHomeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPLAYER: {
                    if ("layout/activity_player_0".equals(tag)) {
                        return new ActivityPlayerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
                }
                // The activity_setting layout is served by AboutBindingImpl. This case is the only
                // place in the file where that pairing is made.
                case  LAYOUT_ACTIVITYSETTING: {
                    if ("layout/activity_setting_0".equals(tag)) {
                        return new AboutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGCOMMONCONFIRM: {
                    if ("layout/dialog_common_confirm_0".equals(tag)) {
                        return new DialogCommonConfirmBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_common_confirm is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGUPDATE: {
                    if ("layout/dialog_update_0".equals(tag)) {
                        return new DialogUpdateBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLIST: {
                    if ("layout/fragment_list_0".equals(tag)) {
                        return new FragmentListBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_list is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMOVIE: {
                    if ("layout/fragment_movie_0".equals(tag)) {
                        return new FragmentMovieBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_movie is invalid. Received: " + tag);
                }
                case  LAYOUT_LAYOUTPLAYERVIEW: {
                    if ("layout/layout_player_view_0".equals(tag)) {
                        return new LayoutPlayerViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_player_view is invalid. Received: " + tag);
                }
                case  LAYOUT_RECYCLEITEMMAIN: {
                    if ("layout/recycle_item_main_0".equals(tag)) {
                        return new RecycleItemMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for recycle_item_main is invalid. Received: " + tag);
                }
                case  LAYOUT_RECYCLEITEMMENU: {
                    if ("layout/recycle_item_menu_0".equals(tag)) {
                        return new RecycleItemMenuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for recycle_item_menu is invalid. Received: " + tag);
                }
                case  LAYOUT_RECYCLEITEMMOVIE: {
                    if ("layout/recycle_item_movie_0".equals(tag)) {
                        return new RecycleItemMovieBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for recycle_item_movie is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for ids missing from the table. Every known id either returns a binding or
        // throws above.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array before the lookup, which also keeps views[0]
        // below in range.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a known layout, the first view's tag is checked the same way as in the
            // single-view overload.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same value returned for a tag missing from sKeys, so callers
        // can't tell these two cases apart.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/dialog_update_0" returns R.layout.dialog_update.
        // "layout/dialog_update_1" has no key, so tmpVal is null and the result is 0. The null
        // check keeps the unboxing from throwing.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module's layouts declare no variables, so it has no BR ids of its own.
        return null;
    }

    /**
     * The table sits in a nested abstract class that is never instantiated. Under Java's
     * class-initialization rules, sKeys is therefore built on the first getLayoutId call rather
     * than when the outer class loads.
     */
    public abstract static class InnerLayoutIdLookup {
        /**
         * The keys are the same thirteen tag strings that getDataBinder compares against. Adding a
         * layout needs an entry here, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a LAYOUT_ constant
         * and a switch case, or lookups in one direction will miss it.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

        static {
            sKeys.put("layout/activity_common_h5_0", R.layout.activity_common_h5);
            sKeys.put("layout/activity_home_0", R.layout.activity_home);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_player_0", R.layout.activity_player);
            sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
            sKeys.put("layout/dialog_common_confirm_0", R.layout.dialog_common_confirm);
            sKeys.put("layout/dialog_update_0", R.layout.dialog_update);
            sKeys.put("layout/fragment_list_0", R.layout.fragment_list);
            sKeys.put("layout/fragment_movie_0", R.layout.fragment_movie);
            sKeys.put("layout/layout_player_view_0", R.layout.layout_player_view);
            sKeys.put("layout/recycle_item_main_0", R.layout.recycle_item_main);
            sKeys.put("layout/recycle_item_menu_0", R.layout.recycle_item_menu);
            sKeys.put("layout/recycle_item_movie_0", R.layout.recycle_item_movie);
        }
    }
}
