/*
 * Shows the member's avatar, nickname and biography above option rows for bookmarks, e-coupons,
 * account, history, payments, settings, express tickets, sharing and logout. onCreate registers on
 * the injected bus and asks MainApplication to refresh the member. Each MemberDto event is kept in
 * member, and once the view exists it re-runs refreshOptions and updateUserInfo. refreshOptions
 * wires the rows and shows the member-only ones only for UserType.USER, while updateUserInfo fills
 * the header from the event or from saved preferences. A settings result restarts HomeActivity,
 * and a confirmed logout calls the API, then clears local state.
 */
package com.velsavex.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AccountActivity;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.BookmarkListActivity;
import com.velsavex.activity.EcouponListActivity;
import com.velsavex.activity.ExpressTicketVoucherGroupListActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.ProductOrderHistoryActivity;
import com.velsavex.activity.SettingActivity;
import com.velsavex.activity.UserActivityHistoryActivity;
import com.velsavex.activity.UserProfileFormActivity;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.CartManager;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.RealmProvider;
import com.velsavex.view.OptionField;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberDto;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import java.util.Optional;

public class OtherFragment extends BaseFragment {

    public static OtherFragment newInstance() {
        return new OtherFragment();
    }

    /**
     * Option rows. setupOptionListeners null-checks each one before use, so a layout may leave any
     * of them out.
     */
    OptionField expressTicketOptionField;

    OptionField ecouponOptionField;

    OptionField accountOptionField;

    OptionField activityOptionField;

    OptionField shareAppOptionField;

    OptionField settingOptionField;

    OptionField logoutOptionField;

    OptionField paymentHistoryOptionField;

    OptionField bookmarkOptionField;

    /**
     * Unlike the option rows, editBtn and userIconIv are used in refreshOptions without a null
     * check, so the layout must provide them.
     */
    IconicsImageButton editBtn;

    CircularImageView userIconIv;

    TextView nicknameTv;

    TextView biographyTv;

    /**
     * This bus carries MemberDto events. It is registered in onCreate and unregistered in
     * onDestroy, so events arrive for the whole life of the fragment, not only while its view
     * exists.
     */
    @Inject @Named("DEFAULT_EVENT_BUS")
    EventBus eventBus;

    @Inject
    ApiService apiService;

    @Inject
    RealmProvider settings;

    @Inject
    CartManager sessionStore;

    private Unbinder unbinder;

    /**
     * The last non-null MemberDto received by onEvent. It stays null until the first event
     * arrives.
     */
    private MemberDto member;

    View view;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other, null);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Runs before the view is returned, so the rows are wired and the avatar shows the default
        // even before any member event arrives.
        refreshOptions();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration happens before the view exists. If a sticky MemberDto is delivered
        // here, onEvent only stores it, because getView() is still null.
        registerEventBus(eventBus, this);

        // Nothing is returned or used here; this fragment only sees member data through onEvent.
        MainApplication.getInstance().refreshMember();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After super, the header is filled with null rather than the stored member. Until the
        // next event, a member therefore sees the values saved in preferences, and any other user
        // sees the login prompts.
        super.onViewCreated(view, savedInstanceState);

        //reset userInfo
        updateUserInfo((MemberDto) null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setUserVisibleHint may run before the activity exists, and showActionBarTitle then
        // returns early. This call repeats it once the activity is there.
        if (getUserVisibleHint()) {
            showActionBarTitle();
        }
    }

    @Override
    protected void injectDependencies() {
        // Fills eventBus, apiService, settings and sessionStore. The registration in onCreate
        // relies on eventBus already being set.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate rather than with the view, so events keep
        // updating member while the view is destroyed.
        unregisterEventBus(eventBus, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the request code that settingOptionField passes to startActivityForResult. Only an
        // OK result, with an activity still attached, restarts the app at HomeActivity.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
            // With CLEAR_TOP, an existing HomeActivity in the task has the activities above it
            // closed instead of a new copy being stacked on top.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Zero animations are requested before the current activity finishes. The home screen
            // then opens with the hold and fade_out pair.
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
            startActivityWithAnimation(homeIntent, R.anim.hold, R.anim.fade_out);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showActionBarTitle();
        }
    }

    /**
     * Shows the support action bar with the nav_other title. It does nothing when there is no
     * activity, when the activity is not an AppCompatActivity, or when it has no support action
     * bar.
     */
    protected void showActionBarTitle() {
        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
                actionBar.setTitle(getString(R.string.nav_other));
            }
        }
    }

    protected void setupClickListeners() {
        // Only UserType.USER can edit a profile. For any other type the button is set to GONE, so
        // it takes no space.
        editBtn.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);

        editBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Intent intent = new Intent(getActivity(), UserProfileFormActivity.class);
                startActivity(intent);
                analytics.logEvent(getContext(), "OTHER_EDIT_PROFILE");
            }
        });

        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                OtherFragmentDispatcher.dispatch(OtherFragment.this);
            }
        });
    }

    protected void setupOptionListeners() {
        // Without an activity, no row is wired at all.
        if (getActivity() == null) {
            return;
        }

        if (bookmarkOptionField != null) {
            // Rows whose visibility is set here are for members only. The ecoupon, setting and
            // share rows keep the layout's visibility for every user type.
            bookmarkOptionField.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);
            bookmarkOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), BookmarkListActivity.class);
                    startActivity(intent);
                    analytics.logEvent(getContext(), "OTHER_BOOKMARK");
                }
            });
        }

        if (ecouponOptionField != null) {
            ecouponOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), EcouponListActivity.class);
                    startActivity(intent);
                    analytics.logEvent(getContext(), "OTHER_ECOUPON");
                }
            });
        }

        if (accountOptionField != null) {
            accountOptionField.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);
            accountOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    startActivity(intent);
                    analytics.logEvent(getContext(), "OTHER_ACCOUNT");
                }
            });
        }

        if (activityOptionField != null) {
            activityOptionField.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);
            activityOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), UserActivityHistoryActivity.class);
                    intent.putExtra("MEMBER_ID",
                            (String) Optional.ofNullable(member).map(MemberDto::getId).orElse(null));
                    startActivity(intent);
                    analytics.logEvent(getContext(), "OTHER_HISTORY");
                }
            });
        }

        if (paymentHistoryOptionField != null) {
            paymentHistoryOptionField.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);
            paymentHistoryOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductOrderHistoryActivity.class);
                    startActivity(intent);
                    analytics.logEvent(getContext(), "OTHER_PAYMENT_HISTORY");
                }
            });
        }

        if (settingOptionField != null) {
            settingOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(intent, 20);
                    analytics.logEvent(getContext(), "OTHER_SETTING");
                }
            });
        }

        if (shareAppOptionField != null) {
            shareAppOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (getActivity() != null) {
                        // The download link is inserted into the share_app_format string and
                        // passed to PriceFormatter.share with a slide-in-from-bottom animation.
                        String url = String.format(getString(R.string.share_app_format), "http://www.sharelink.example/download.html?");
                        PriceFormatter.share(getActivity(), getString(R.string.other_share_app), url,
                                ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_in_bottom, R.anim.slide_out_bottom));
                    }
                }
            });
        }

        if (expressTicketOptionField != null) {
            expressTicketOptionField.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);
            expressTicketOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Intent intent = new Intent(getActivity(), ExpressTicketVoucherGroupListActivity.class);
                    startActivity(intent);
                    analytics.logEvent(getContext(), "OTHER_EXPRESS_TICKET");
                }
            });
        }

        if (logoutOptionField != null) {
            logoutOptionField.setVisibility(userManager.getUserType() == UserType.USER ? View.VISIBLE : View.GONE);
            logoutOptionField.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }

                    // The logout request is sent only when the dialog's listener fires. The token
                    // is read from appSettings at that moment.
                    new ConfirmDialog().showConfirmDialog(getActivity(), getString(R.string.msg_logout), (dialog, which) ->

                            apiService.logout(appSettings.getToken())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(getActivity(), 300L) {

                                        // Only success is handled here. User and cart state are
                                        // cleared after the server answers the logout, not before.
                                        @Override
                                        public void onSuccess(GenericReplyData<String> response) {
                                            userManager.clear();
                                            sessionStore.clear();

                                            // The activity may be gone by the time the response
                                            // arrives. In that case only the local state is
                                            // cleared.
                                            if (getActivity() != null) {
                                                getActivity().finish();

                                                Intent intent = new Intent(getActivity(), AuthLoginActivity.class);
                                                intent.setAction("ACTION_LOGIN_TO_HOME");
                                                intent.putExtra("CANCELABLE", true);
                                                intent.putExtra("FINISH_ANIMATION",
                                                        new int[]{R.anim.hold, R.anim.fade_down_out});
                                                // The login screen opens with fade_up_in over a held
                                                // exit, after the current activity has been told to
                                                // finish.
                                                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                                            }
                                        }
                                    }));
                }
            });
        }
    }

    protected void refreshOptions() {
        // Called from onCreateView and from onEvent, so each call sets the listeners and
        // visibilities anew for the current user type. It then resets the avatar to the default.
        setupOptionListeners();
        setupClickListeners();

        userIconIv.setImageDrawable(PriceFormatter.getDefaultAvatar(getContext()));
    }

    private void updateUserInfo(@Nullable MemberDto member) {
        String iconUrl;
        String nickname;
        String bio;

        // For a member, each of the three values comes from the event when member and that getter
        // are non-null, and otherwise from saved preferences. Example: a member whose nickname is
        // set and whose bio is null shows that nickname with the bio saved under PrefKey.bio.
        if (userManager.getUserType() == UserType.USER) {
            iconUrl = (String) Optional.ofNullable(member).map(MemberDto::getImageUrl).orElse(appSettings.get(PrefKeys.PrefKey.imageUrl));
            nickname = (String) Optional.ofNullable(member).map(MemberDto::getNickname).orElse(appSettings.get(PrefKeys.PrefKey.nickname));
            bio = (String) Optional.ofNullable(member).map(MemberDto::getBio).orElse(appSettings.get(PrefKeys.PrefKey.bio));
        } else {
            // Non-members get no icon, and the login prompt strings take the place of the profile
            // text.
            iconUrl = null;
            nickname = getString(R.string.other_not_login_yet);
            bio = getString(R.string.other_login_now);
        }

        if (userIconIv != null && getContext() != null) {
            IconicsDrawable defaultIconDrawable = PriceFormatter.getDefaultAvatar(getContext());

            // show by url if exists
            if (iconUrl != null) {
                // The default avatar is passed along to ImageLoader.load. Only a null URL takes
                // the else branch, so an empty URL string is still loaded.
                ImageLoader.load(getContext(), iconUrl, userIconIv, defaultIconDrawable);
            } else {
                ImageLoader.clear(getContext(), userIconIv);
                userIconIv.setImageDrawable(defaultIconDrawable);
            }
        }

        if (nicknameTv != null) {
            nicknameTv.setText(nickname);
        }

        if (biographyTv != null) {
            // A null or empty bio shows the no-biography message in parentheses, so this line is
            // never blank.
            if (!TextUtils.isEmpty(bio)) {
                biographyTv.setText(bio);
            } else {
                String format = String.format("(%s)", getString(R.string.msg_no_biography));
                biographyTv.setText(format);
            }
        }
    }

    void hideOptions() {
        // Delegates entirely to navigateToGuestLogin with -1 and changes no option visibility
        // itself.
        navigateToGuestLogin(-1);
    }

    // region eventBus
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDto response) {
        // Null events are ignored. member is stored even while not added, so later clicks use it.
        // The UI is refreshed only while the fragment is added and has its view.
        if (response != null) {
            this.member = response;

            if (isAdded() && getView() != null) {
                // refreshOptions runs first because it resets the avatar to the default.
                // updateUserInfo then loads the member's icon over it, and the reverse order would
                // leave the default showing.
                refreshOptions();

                updateUserInfo(response);
            }
        }
    }
    // endregion
}
