/*
 * Lets the user pick one of three languages from a single-selection list, then stores the choice
 * and applies it as the app locale. initViews builds the list from the language_value array with
 * the row for the default locale preselected. bindViewHolder records the checked row in
 * selectedPosition, which is saved and checked again after recreation. Confirming either sends the
 * device token and returns RESULT_OK when request code is 19, or authenticates the device and then
 * opens the campaign page or the home screen.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.item.ListItem;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.LocaleContextWrapper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SystemInfoUtils;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.welrorex.share.constants.I18nLang;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.GuluUserAuthenticateDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class LanguageActivity extends OptionsActivity implements FlexibleAdapter.OnItemClickListener, ListItem.ItemBinder<String> {
    @Inject ApiService apiService;

    private FlexibleAdapter<ListItem<String>> adapter;
    private String[] languageValues;
    @State Integer selectedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adapter is created only in initViews, so this relies on super.onCreate having already
        // called it and restored selectedPosition.
        if(selectedPosition != null){
            adapter.toggleSelection(selectedPosition);
        }
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The order of this array matters: entries 0, 1 and 2 map to TC, SC and EN in the confirm
        // handler and in populateLanguages' default selection.
        this.languageValues = getAppResources().getStringArray(R.array.language_value);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupActions() {
        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Nothing is saved when no row is selected, but the confirm event below is still
                // logged.
                if (!adapter.getSelectedPositions().isEmpty()) {
                    String language = adapter.getItem(adapter.getSelectedPositions().get(0)).getData();
                    // TC is also the result when the value matches none of the first three
                    // entries, for example if the array order changes.
                    I18nLang l = I18nLang.TC;
                    if(language.equals(languageValues[0])) {
                        l = I18nLang.TC;
                    } else if(language.equals(languageValues[1])) {
                        l = I18nLang.SC;
                    } else if(language.equals(languageValues[2])) {
                        l = I18nLang.EN;
                    }
                    appSettings.put(PrefKeys.LANGUAGE, l.toString());
                    MainApplication.getInstance().setLocale(LocaleContextWrapper.getLocaleFor(l));
                    // With code 19 the token update runs without waiting for its result, and the
                    // screen finishes at once with RESULT_OK. Any other code runs authentication,
                    // which finishes the screen only on success.
                    if (getRequestCode() == 19) {
                        apiService.updateDeviceToken(appSettings.getToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiSubscriber<GenericReplyData<String>>(getContext(), false) {
                                    @Override
                                    public void onSuccess(GenericReplyData<String> querySet) {
                                        // nothing to do
                                    }
                                });
                        setResult(RESULT_OK);
                        setFinishAnimation(0, 0);
                        finish();
                    } else {
                        authenticateDevice();
                    }
                }

                analytics.logEvent(LanguageActivity.this, "LANGUAGE_CONFIRM");
            }
        });
    }

    private void authenticateDevice() {
        final String dModel = ListUtils.getDeviceModel();
        final String version = ListUtils.getAppVersionName(this);
        final String systemVersion =  SystemInfoUtils.getOsVersion();
        final String buildNo = ListUtils.getBuildNumber(this);
        final String manufacturer = ListUtils.getManufacturer();
        final String brand = ListUtils.getBrand();
        final String token = appSettings.getToken();
        final String serial = SystemInfoUtils.getSerialNumber();
        apiService.authenticate("Android", dModel, version, systemVersion, serial, buildNo, manufacturer, brand, "WELROREX", token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<GuluUserAuthenticateDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<GuluUserAuthenticateDto> response) {
                        // The payload is saved before navigation. finish is followed by
                        // finishAffinity in navigateAfterLogin, which clears the rest of the task
                        // as well.
                        ListUtils.saveAuthentication(appSettings, response.getPayload());
                        finish();
                        navigateAfterLogin();
                    }
                });
    }

    private void navigateAfterLogin() {
        // campaignAvailable must be stored as a Boolean, because this cast unboxes it.
        boolean campaignEnabled = (Boolean) appSettings.get(PrefKeys.AppPrefKeys.campaignAvailable);
        String campaignUrl = (String) appSettings.get(PrefKeys.AppPrefKeys.campaignLandingUrl);
        // The campaign page opens only for a USER with the flag on and a non-empty URL; otherwise
        // the home screen opens. Both branches clear the task stack first, so Back does not come
        // back here.
        if(UserType.USER.equals(userManager.getUserType()) && campaignEnabled && !TextUtils.isEmpty(campaignUrl)) {
            ActivityCompat.finishAffinity(this);
            Intent intent = new Intent(getContext(), CampaignWebViewActivity.class);
            intent.putExtra("URL", campaignUrl);
            startActivity(intent);
        } else {
            ActivityCompat.finishAffinity(this);
            openActivity(HomeActivity.class);
        }
    }

    private void setupRecyclerView() {
        adapter = new FlexibleAdapter<>(null, getContext());
        // Mode 1 is the adapter's single-selection mode, so the confirm handler takes the first
        // selected position as the choice.
        adapter.setMode(1);
        bodyRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        bodyRecyclerView.setAdapter(adapter);

        // Add custom divider decoration
        FlexibleItemDecoration dividerDecoration = new FlexibleItemDecoration(getContext());
        dividerDecoration.withDivider(R.drawable.divider, R.layout.item_checkbox_item);
        dividerDecoration.withDrawOver(true);
        bodyRecyclerView.addItemDecoration(dividerDecoration);
    }

    private void populateLanguages() {
        List<ListItem<String>> languageItems = new ArrayList<>();
        for(String s : languageValues) {
            ListItem<String> languageItem = new ListItem<>();
            languageItem.setLayoutRes(R.layout.item_checkbox_item);
            languageItem.setData(s);
            languageItem.setBinder(this);
            languageItems.add(languageItem);
        }

        adapter.updateDataSet(languageItems);

        // The preselected row follows the default locale: EN selects row 2, SC selects row 1, and
        // any other language selects row 0.
        I18nLang l = LocaleContextWrapper.fromLocale(Locale.getDefault());
        switch (l) {
            case EN:
                adapter.toggleSelection(2);
                break;
            case SC:
                adapter.toggleSelection(1);
                break;
            default:
                adapter.toggleSelection(0);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupRecyclerView();
        populateLanguages();
    }

    @Override
    public boolean onItemClick(View view, int position) {
        adapter.toggleSelection(position);
        // A full rebind is needed because the check icon is set only in bindViewHolder, and both
        // the old row and the new row must redraw.
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void bindViewHolder(ListItem<String> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payload) {
        TextView titleTv = holder.itemView.findViewById(R.id.title_tv);
        IconicsImageView checkIcon = holder.itemView.findViewById(R.id.check_icon);
        checkIcon.setColorFilter(getAppResources().getColor(R.color.colorAccent));

        titleTv.setText(listItem.getData());

        // Reads the selection from the activity's adapter field, not the parameter.
        // selectedPosition changes only when a selected row is bound, and that value is what gets
        // saved.
        if (this.adapter.isSelected(position)) {
            checkIcon.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            checkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void unbindViewHolder(ListItem<String> listItem, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {
    }
}
