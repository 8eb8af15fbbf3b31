/*
 * Shows an age gate over the player and, once the viewer passes it, hides itself and tells the
 * player to start the video. One inflated layout holds a mobile variant (date picker plus confirm
 * button) and a TV variant (confirm and decline buttons), and only one is made visible depending
 * on whether the SDK runs on a TV device. All texts come from Utils.getTranslationByCode in the
 * player's language, or "en" when there is no player. Only the three-argument constructor sets a
 * player and a required age; the other constructors leave the player null and the age at 0.
 */
package tv.brid.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.UtilsKt;

@UnstableApi
public class BridAgeRestricted extends RelativeLayout {

    /**
     * Container of the mobile variant; shown when the device is not a TV.
     */
    private RelativeLayout layoutMobile;
    /**
     * Container of the TV variant; shown instead of the mobile one on TV devices.
     */
    private RelativeLayout layoutTv;

    private Button btnConfirmAgeTv;
    private Button btnConfirm;

    private Button btnDeclineTv;


    /**
     * Player to notify on success; null when built from XML, in which case confirming only hides
     * the view.
     */
    private BridPlayerImpl bridPlayer;


    private TextView txtTitle;

    private TextView txtTitleTv;

    private DatePicker datePicker;

    /**
     * Minimum age passed to Utils.isOlderThan; stays 0 for restriction types other than 2 and 3
     * and in the XML constructors.
     */
    private int ageGate = 0;


    /**
     * The player is assigned before initAttributes runs so that the texts set there already use
     * the player's language instead of "en".
     */
    public BridAgeRestricted(@NonNull Context context, int restrictedType, BridPlayerImpl bridPlayer) {
        super(context);
        this.bridPlayer = bridPlayer;

        // restriction type 2 requires an age of 17, type 3 an age of 18
        if(restrictedType == 2){
            this.ageGate = 17;
        }else if(restrictedType == 3){
            this.ageGate = 18;
        }

        initAttributes(context, null);
    }

    /**
     * Inflation constructor: the player is null here, so texts fall back to "en" and a passed
     * check starts no video.
     */
    public BridAgeRestricted(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BridAgeRestricted(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs) {


        // Attaches the layout to this view; every findViewById below depends on this running
        // first.
        inflate(context, R.layout.brid_age_restricted, this);

        this.layoutMobile = findViewById(R.id.restricted_layout_mobile);
        this.layoutTv = findViewById(R.id.restricted_layout_tv);

        this.btnConfirmAgeTv = findViewById(R.id.btnConfirmAgeTv);
        this.btnConfirm = findViewById(R.id.btnConfimAge);

        this.btnDeclineTv = findViewById(R.id.btnDeclineAgeTv);


        this.btnConfirm.setText(Utils.getTranslationByCode(context,"confirm",(this.bridPlayer!=null)?this.bridPlayer.getPlayerLanguage():"en"));
        this.btnConfirmAgeTv.setText(Utils.getTranslationByCode(context,"confirm",(this.bridPlayer!=null)?this.bridPlayer.getPlayerLanguage():"en"));

        this.datePicker = findViewById(R.id.datePicker);

        this.txtTitle = findViewById(R.id.age_restricted_title);
        this.txtTitleTv = findViewById(R.id.age_restricted_title_tv);

        this.txtTitle.setText(Utils.getTranslationByCode(context,"age_verification_msg",(this.bridPlayer!=null)?this.bridPlayer.getPlayerLanguage():"en"));
        this.txtTitleTv.setText(Utils.getTranslationByCode(context,"age_verification_msg_tv",(this.bridPlayer!=null)?this.bridPlayer.getPlayerLanguage():"en"));
        this.btnDeclineTv.setText(Utils.getTranslationByCode(context,"decline",(this.bridPlayer!=null)?this.bridPlayer.getPlayerLanguage():"en"));

        // On TV, confirming needs no age input: the view hides and the video starts without
        // checking ageGate.
        btnConfirmAgeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BridAgeRestricted.this.setVisibility(GONE);
                if(BridAgeRestricted.this.bridPlayer != null){
                    BridAgeRestricted.this.bridPlayer.confirmVerificationAndStartVideo();
                }
            }
        });


        // Declining on TV shows the failure text and hides both buttons, so the TV variant offers
        // no further choice.
        btnDeclineTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                BridAgeRestricted.this.txtTitleTv.setText(Utils.getTranslationByCode(context,"verification_failed",(BridAgeRestricted.this.bridPlayer!=null)?BridAgeRestricted.this.bridPlayer.getPlayerLanguage():"en"));
                BridAgeRestricted.this.txtTitleTv.setTextColor(context.getResources().getColor(R.color.brid));

                BridAgeRestricted.this.btnConfirmAgeTv.setVisibility(GONE);
                BridAgeRestricted.this.btnDeclineTv.setVisibility(GONE);
            }
        });

        // The mobile check reads the picked birth date against ageGate; on failure the picker
        // stays usable, so the viewer can change the date and press confirm again.
        this.btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isOlderThan(BridAgeRestricted.this.datePicker, BridAgeRestricted.this.ageGate)){
                    BridAgeRestricted.this.setVisibility(GONE);
                    if(BridAgeRestricted.this.bridPlayer != null){
                        BridAgeRestricted.this.bridPlayer.confirmVerificationAndStartVideo();
                    }
                }else{
                    BridAgeRestricted.this.txtTitle.setText(Utils.getTranslationByCode(context,"verification_failed",(BridAgeRestricted.this.bridPlayer!=null)?BridAgeRestricted.this.bridPlayer.getPlayerLanguage():"en"));
                    BridAgeRestricted.this.txtTitle.setTextColor(context.getResources().getColor(R.color.brid));
                }
            }
        });

        // Only one variant is visible at a time; the other is set to GONE so it takes no space.
        if(!UtilsKt.isSDKRunningOnTvDevice(context)){
            layoutMobile.setVisibility(VISIBLE);
            layoutTv.setVisibility(GONE);
        }else{
            layoutMobile.setVisibility(GONE);
            layoutTv.setVisibility(VISIBLE);
            // Gives the confirm button focus so a TV remote can act on it right away.
            this.btnConfirmAgeTv.requestFocus();
        }
    }


    /**
     * True only for VISIBLE; both buttons that pass the gate set GONE, so this turns false after a
     * successful confirm.
     */
    public boolean isAgeRestrictedShowing(){
        return this.getVisibility() == View.VISIBLE;
    }


}
