package tv.brid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's resources as its code looks them up (layouts whose views are framework classes only). */
@RunWith(RobolectricTestRunner.class)
public class SdkResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ageRestrictedLayoutHoldsThePhoneAndTvViews() {
        // BridAgeRestricted inflates the layout into itself and binds both sets
        RelativeLayout root = new RelativeLayout(context);
        LayoutInflater.from(context).inflate(R.layout.brid_age_restricted, root, true);
        assertTrue(root.findViewById(R.id.restricted_layout_mobile) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.restricted_layout_tv) instanceof RelativeLayout);
        assertTrue(root.findViewById(R.id.datePicker) instanceof DatePicker);
        assertTrue(root.findViewById(R.id.btnConfimAge) instanceof Button);
        assertTrue(root.findViewById(R.id.btnConfirmAgeTv) instanceof Button);
        assertTrue(root.findViewById(R.id.btnDeclineAgeTv) instanceof Button);
        assertTrue(root.findViewById(R.id.age_restricted_title_tv) instanceof TextView);
    }

    @Test
    public void translationKeysResolveByNameAsUtilsBuildsThem() {
        // Utils.getTranslationByCode looks up "<key>_<language>" in the app's package
        int id = context.getResources().getIdentifier("confirm_en", "string", context.getPackageName());
        assertEquals(R.string.confirm_en, id);
        assertEquals("Confirm", context.getString(id));
    }
}
