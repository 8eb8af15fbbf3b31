package com.movie.retroflix;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The built resource table gives each resource the id that the committed R classes carry. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void committedIdsNameTheirResources() {
        assertEquals("RetroFlix", res.getString(R.string.app_name));
        // type 1 of the committed classes is not attr: the build exchanges the two type ids back
        assertEquals("attr/previewAutoHide", res.getResourceTypeName(tv.brid.sdk.R.attr.previewAutoHide)
                + "/" + res.getResourceEntryName(tv.brid.sdk.R.attr.previewAutoHide));
        assertEquals(2131624033, androidx.leanback.R$layout.lb_browse_fragment);
        assertEquals("lb_browse_fragment", res.getResourceEntryName(androidx.leanback.R$layout.lb_browse_fragment));
    }

    @Test
    public void libraryLayoutInflatesWithLibraryIds() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(androidx.leanback.R$layout.lb_browse_fragment, null);
        assertEquals(true, view.findViewById(androidx.leanback.R$id.browse_frame) != null);
    }
}
