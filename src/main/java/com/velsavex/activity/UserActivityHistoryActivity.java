/*
 * Shows one member's profile header (avatar, nickname, biography) above a tabbed pager holding
 * that member's review list. onCreate binds the views, resolves memberId, then starts two
 * independent paths: a pager build deferred until the first layout pass, and a network request
 * whose result fills the header on the main thread. Both paths read the shared memberId field, so
 * it has to be resolved before either starts. The pager path builds the fragment and adapter off
 * the main thread, then sets the adapter on the pager and links the tab indicator to it.
 */
package com.velsavex.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.adapter.FragmentListAdapter;
import com.velsavex.fragment.UserReviewFragment;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.item.ImageItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.CommonPagerIndicator;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberSummaryDto;

import icepick.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserActivityHistoryActivity extends VelsavexActivity {

    /**
     * ButterKnife.bind fills these from the layout, and the binding class's unbind sets them back
     * to null, which is why showMemberSummary checks each before use.
     */
    CircularImageView userIconIv;
    TextView nicknameTv;
    TextView biographyTv;
    ConstraintLayout headerLayout;
    MagicIndicator magicIndicator;
    ViewPager fragmentPager;

    @State
    String memberId;

    /**
     * Set through injectDependencies; it must be in place before loadMemberSummary runs.
     */
    @Inject
    ApiService memberService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_activity_history);
        // Binding has to come before initViews and the layout callback, which both touch the bound
        // fields.
        ButterKnife.bind(this);
        // Resolving memberId here, before setupPager and loadMemberSummary, keeps both using the
        // same id.
        readIntentExtras();
        initViews();
        // Build the pager once, after the first layout pass
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setupPager();
                // Unregistering inside the callback is what stops later layout passes from
                // building new fragments and adapters again.
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The request does not wait for the pager; its result can arrive before or after the pager
        // is built.
        loadMemberSummary();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // map turns a missing intent or a null MEMBER_ID extra into an empty Optional, so memberId
        // keeps its current value, such as one restored from saved state.
        memberId = Optional.ofNullable(getIntent())
                .map(i -> i.getStringExtra("MEMBER_ID"))
                .orElse(memberId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A null summary makes showMemberSummary do nothing, so this leaves the header as laid
        // out.
        showMemberSummary((MemberSummaryDto) null);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    private void loadMemberSummary() {
        String deviceId = appSettings.getDeviceId();
        // Work runs on the io scheduler and results are observed on the main thread, so onSuccess
        // may touch views.
        memberService.getMemberSummary(memberId, deviceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MemberSummaryDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MemberSummaryDto> data) {
                        // A null payload is ignored by showMemberSummary, leaving the header
                        // unchanged.
                        showMemberSummary(data.getPayload());
                    }
                });
    }

    private void setupPager() {
        // Filled by the map step below and later read for its size in doOnNext.
        List<BaseFragment> fragmentList = new ArrayList<>();

        Observable.just(fragmentList).subscribeOn(Schedulers.computation())
                .map(l -> {
                    FragmentListAdapter pagerAdapter;
                    BaseFragment fragment0 = UserReviewFragment.newInstance(memberId);
                    fragment0.setFragmentTitle(getString(R.string.review));
                    fragment0.setThemeColor(getAppResources().getColor(R.color.colorAccentLight));
                    l.add(fragment0);
                    pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), l);
                    return pagerAdapter;
                }).doOnNext((Action1<FragmentListAdapter>) pagerAdapter -> {
                    fragmentPager.setOffscreenPageLimit(fragmentList.size());
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FragmentListAdapter>() {
            @Override
            public void call(final FragmentListAdapter pagerAdapter) {
                // The adapter is set before the indicator is wired, because the navigator takes
                // its page count and titles from this same adapter.
                fragmentPager.setAdapter(pagerAdapter);
                setupMagicIndicator(pagerAdapter);
            }
        });
    }

    private void showMemberSummary(@Nullable MemberSummaryDto summary) {
        if (summary != null) {

            if (userIconIv != null) {
                // The default avatar is the placeholder while a remote image loads and the final
                // image when there is no URL.
                IconicsDrawable iconDrawable = PriceFormatter.getDefaultAvatar(UserActivityHistoryActivity.this);
                if (!TextUtils.isEmpty(summary.getImageUrl())) {
                    ImageLoader.load(UserActivityHistoryActivity.this, summary.getImageUrl(), userIconIv, iconDrawable);
                    // The preview listener is attached only when a URL exists; it opens a
                    // one-image list starting at index 0.
                    userIconIv.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(final View v) {
                            int startPos = 0;
                            PriceFormatter.showPreview(UserActivityHistoryActivity.this, Collections.singletonList(new ImageItem(summary.getImageUrl(), null)), startPos, false);
                        }
                    });
                } else {
                    ImageLoader.clear(UserActivityHistoryActivity.this, userIconIv);
                    userIconIv.setImageDrawable(iconDrawable);
                }
            }

            if (nicknameTv != null) {
                nicknameTv.setText(summary.getNickname());
            }

            if (biographyTv != null) {
                // Null when appSettings is absent or holds no member id, in which case the owner
                // hint below never shows.
                final String currentUserId = Optional.ofNullable(appSettings).map(s -> (String) s.get(PrefKeys.memberId)).orElse(null);
                // Only the profile owner sees the "no biography" hint
                if (summary.getBio() == null &&
                        summary.getId() != null &&
                        summary.getId().equals(currentUserId)) {
                    // Only a null bio triggers the hint; an empty string is shown as is. For
                    // example, bio null with the summary id equal to the stored id gives the hint
                    // in parentheses, while any other viewer gets setText(null), which a TextView
                    // shows as empty text.
                    biographyTv.setText(String.format("(%s)", getString(R.string.msg_no_biography)));
                } else {
                    biographyTv.setText(summary.getBio());
                }
            }
        }
    }

    private void setupMagicIndicator(final FragmentListAdapter adapter) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.15f);
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new CommonPagerIndicator(context) {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Recolors the indicator to the selected page's color each time the page
                        // changes.
                        setIndicatorColor(adapter.getPageColor(position));
                    }
                };
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView pagerTitleView = new SimplePagerTitleView(context);
                pagerTitleView.setText(adapter.getPageTitle(index));
                pagerTitleView.setNormalColor(getAppResources().getColor(R.color.white));
                pagerTitleView.setSelectedColor(adapter.getPageColor(index));
                // A title tap switches the pager page; the bind call below keeps the indicator in
                // step with swipes.
                pagerTitleView.setOnClickListener(v -> fragmentPager.setCurrentItem(index));
                return pagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, fragmentPager);
    }
}
