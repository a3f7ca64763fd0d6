/*
 * Builds the settings screen. It shows language, region, app version and a marketing-notification
 * switch, plus links to about, contact, terms and privacy pages. onCreate reads the region names,
 * then initViews sets the layout, binds the fields and creates the switch, then setupOptionFields
 * attaches the click handlers. That order matters because the handlers use the switch. onResume
 * refreshes the language, region and switch each time the screen returns. The switch changes only
 * after the server accepts the new value. A successful language change is forwarded to this
 * screen's caller, and the screen then closes.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.module.WebUrls;
import com.velsavex.network.ApiService;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocaleContextWrapper;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.dto.GenericReplyData;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class SettingActivity extends VelsavexActivity {

    OptionField languageOptionField;
    OptionField regionOptionField;
    OptionField appVersionNameOptionField;
    OptionField aboutUsOptionField;
    OptionField contactUsOptionField;
    OptionField tncOptionField;
    OptionField privacyOptionField;
    OptionField marketingNotificationOptionField;

    @Inject
    ApiService api;
    @Inject @Named("old")
    PrefKeys oldPrefs;

    private SwitchCompat marketingSwitch;
    /**
     * Maps each region code to its translated name, for the region label in onResume.
     */
    private HashMap<String, String> regionNames;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Sends the desired state with the session token. Only a successful reply saves the
     * preference, sets the switch and shows an opened or closed toast; any other reply leaves the
     * switch in its previous state.
     */
    private void updateMarketingNotification(boolean isNotificationEnabled) {
        String accessToken = MainApplication.getPrefs().getSessionToken();

        api.updateMarketingNotification(isNotificationEnabled, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<String> value) {
                        appSettings.put(PrefKeys.MARKETING_NOTIFICATION, isNotificationEnabled);

                        marketingSwitch.setChecked(isNotificationEnabled);

                        Toast.makeText(getActivity(), isNotificationEnabled?getString(R.string.opened):getString(R.string.closed), Toast.LENGTH_SHORT).show();
                    }

                });
    }

    public void setupOptionFields() {
        appVersionNameOptionField.setOption(ListUtils.getAppVersionName(getActivity()));
        languageOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(SettingActivity.this, LanguageActivity.class);
                // Request code 19 is matched in onActivityResult to detect a completed language
                // change.
                startActivityForResult(intent, 19);
            }
        });

        regionOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                startActivity(new Intent(SettingActivity.this, RegionActivity.class));
            }
        });

        aboutUsOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                // About us passes a string resource flagged as HTML, while terms and privacy pass
                // page addresses flagged with IS_URL.
                intent.putExtra("TNC", getString(R.string.about_us));
                intent.putExtra("IS_HTML", true);
                startActivity(intent);
            }
        });

        contactUsOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }
        });

        tncOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingTncActivity.class);
                intent.putExtra("TNC", WebUrls.page(getContext(), "https://www.app-site.example/mobile_terms.html"));
                intent.putExtra("IS_URL", true);
                startActivity(intent);
            }
        });

        privacyOptionField.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingTncActivity.class);
                intent.putExtra("TNC", WebUrls.page(getContext(), "https://www.app-site.example/mobile_privacy.html"));
                intent.putExtra("IS_URL", true);
                intent.putExtra("TITLE", getString(R.string.privacy_policy));
                startActivity(intent);
            }
        });

        marketingSwitch.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // A switch toggles itself before the click listener runs, so isChecked is already
                // the new value the user asked for. For example, tapping an unchecked switch sends
                // true, the next line puts it back to unchecked, and a successful reply sets it to
                // checked.
                updateMarketingNotification(marketingSwitch.isChecked());
                // keep the previous state until the server confirms the change
                marketingSwitch.setChecked(!marketingSwitch.isChecked());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        // Must follow initViews, because marketingSwitch is only created there and would be null
        // here otherwise.
        setupOptionFields();
    }

    @Override
    protected void onResume() {
        super.onResume();
        I18nLang lang = LocaleContextWrapper.fromLocale(MainApplication.getInstance().getLocale());
        languageOptionField.setOption(LocaleContextWrapper.getDisplayName(getActivity(), lang));
        // The stored region is turned into a string and looked up by code. An unknown code gives a
        // null label.
        regionOptionField.setOption(regionNames.get(MainApplication.getPrefs().get(PrefKeys.REGION).toString()));

        // The stored value is cast to Boolean, so the marketing preference must hold a Boolean
        // here.
        if ((Boolean) MainApplication.getPrefs().get(PrefKeys.MARKETING_NOTIFICATION)) {
            marketingSwitch.setChecked(true);
        } else {
            marketingSwitch.setChecked(false);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        String[] regionArray = getAppResources().getStringArray(R.array.region_value);    // code
        String[] regionNameArray = getAppResources().getStringArray(R.array.region);   // translated country name
        regionNames = new HashMap<>();
        // The two arrays are paired by index: the code at index i gets the name at index i. A name
        // array shorter than the code array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < regionArray.length; i++) {
            regionNames.put(regionArray[i], regionNameArray[i]);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        setupMarketingSwitch();
    }

    protected void setupMarketingSwitch() {
        // The first row matches any unchecked state through the negated attribute. Because a color
        // list uses the first matching row, the checked row applies only when checked.
        int[][] state = new int[][] {
                new int[] { - android.R.attr.state_checked }, // unchecked
                new int[] {   android.R.attr.state_checked }  // checked
        };

        int[] trackColors = new int[] {
                getAppResources().getColor(R.color.transparent_light_30), // unchecked
                getAppResources().getColor(R.color.colorAccentLight) // checked
        };

        // The thumb has the same color in both states, so only the track shows the change.
        int[] thumbColor = new int[] {
                getAppResources().getColor(R.color.colorAccentLight), // unchecked
                getAppResources().getColor(R.color.colorAccentLight) // checked
        };

        // The switch is built in code with the option field's context and placed into that field
        // by setOptionView below.
        marketingSwitch = new SwitchCompat(marketingNotificationOptionField.getContext());
        DrawableCompat.setTintList(
                DrawableCompat.wrap(marketingSwitch.getTrackDrawable()),
                new ColorStateList(state, trackColors)
        );
        DrawableCompat.setTintList(
                DrawableCompat.wrap(marketingSwitch.getThumbDrawable()),
                new ColorStateList(state, thumbColor)
        );
        marketingNotificationOptionField.setOptionView(marketingSwitch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19 && resultCode == RESULT_OK) {
            // The language screen's result data is handed on to this screen's caller. It then
            // closes with no transition animation (0, 0).
            setResult(RESULT_OK, data);
            setFinishAnimation(0,0);
            finish();
        }
    }

}
