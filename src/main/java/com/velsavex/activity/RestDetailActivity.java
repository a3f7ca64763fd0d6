/*
 * Loads one restaurant, shows it in a header above a four-page tab pager, and then carries out the
 * intent's action once. onCreate reads the lookup keys from the intent and binds the views. It
 * then either shows a restaurant restored with the saved state or asks the server for it.
 * showRestaurant is the one place that fills the header, builds the pager on its first call,
 * starts the member's bookmark load and runs handleAction. Three request subscriptions
 * (restaurant, takeaway menu, bookmarks) are each unsubscribed before a new request replaces them.
 * mBookmarkIds drives the action-bar bookmark item, which is redrawn through invalidateOptionsMenu
 * whenever that list changes.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.event.BookmarkEvent;
import com.velsavex.fragment.RestInfoFragment;
import com.velsavex.fragment.RestMenuFragment;
import com.velsavex.fragment.RestPhotoFragment;
import com.velsavex.fragment.RestReviewFragment;
import com.velsavex.fragment.dialog.TakeawayTypeDialogFragment;
import com.velsavex.model.custom.AppointmentInfoWrapper;
import com.velsavex.model.custom.BanquetInfoWrapper;
import com.velsavex.model.custom.BanquetSearchWrapper;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.SerializableWrapper;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.TakeawayMenuDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

/**
 * Restaurant detail: a header with the restaurant's picture, name and address over the info, menu,
 * photo and review tabs. The restaurant is loaded by REST_URL_ID (or by the QR_MAP_KEY of a scanned
 * code, or the SHORT_CODE of a link); the intent action picks the tab to open on, and the takeaway
 * and banquet actions go on to those flows. A member bookmarks the restaurant from the action bar.
 */
public class RestDetailActivity extends VelsavexActivity {

    /**
     * These are page positions in the pager. They hold only because showRestaurant adds the info,
     * menu, photo and review fragments in this order; reordering either side makes handleAction
     * open the wrong page.
     */
    private static final int TAB_INFO = 0;
    private static final int TAB_MENU = 1;
    private static final int TAB_PHOTO = 2;
    private static final int TAB_REVIEW = 3;

    /**
     * The root of the screen; the review tab lays its tutorial over it.
     */
    public ViewGroup rootLayout;

    /**
     * Bound together with the other view fields by ButterKnife.bind in initViews; none of them can
     * be used before initViews runs.
     */
    ImageView restImageIv;

    TextView restNameTv;

    TextView restAddressTv;

    TabLayout tabLayout;

    ViewPager viewPager;

    ProgressBar progressBar;

    /**
     * Supplied by the app component in injectDependencies; every server request on this screen
     * goes through it.
     */
    @Inject
    ApiService apiService;

    /**
     * Kept in the saved state, so a recreated screen that still holds it is redrawn in onCreate
     * without asking the server again.
     */
    @State
    MobileRestaurantDto mRestaurant;

    /**
     * Sent to getRestaurant together with the QR key and the short code; after a successful load
     * it is replaced by the loaded restaurant's own id.
     */
    @State
    String mRestUrlId;

    @State
    String mQrMapKey;

    @State
    String mShortCode;

    /**
     * Unlike the other extras, this one is overwritten on every readIntentExtras call, so a
     * missing FROM extra leaves it null.
     */
    @State
    String mFrom;

    /**
     * Copied into the takeaway wrapper, so a menu opened from here carries the number taken from
     * the TABLE_NUMBER extra.
     */
    @State
    String mTableNumber;

    /**
     * The service action of the intent is handled once, after the restaurant first loads.
     */
    @State
    boolean mActionHandled = false;

    /**
     * Each of these subscriptions is unsubscribed before a new request takes its place, and again
     * in onDestroy.
     */
    private Subscription restaurantSubscription;

    private Subscription takeawaySubscription;

    private Subscription bookmarkSubscription;

    /**
     * Marks the guest sign-in started from the bookmark item, so onActivityResult can tell its
     * result apart from others.
     */
    private static final int REQUEST_BOOKMARK = 62;

    /**
     * The member's bookmarked restUrlIds in their order; null until loaded (and for a guest).
     */
    private List<String> mBookmarkIds;

    /**
     * The extras must be read before loadRestaurant, which sends them. initViews must bind the
     * views before showRestaurant fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();

        if (mRestaurant != null) {
            showRestaurant(mRestaurant);
        } else {
            loadRestaurant();
        }
    }

    @Override
    protected void onDestroy() {
        // Each of the three subscriptions goes to unsubscribe before the base teardown; any of
        // them is still null if its request never started.
        unsubscribe(restaurantSubscription);
        unsubscribe(takeawaySubscription);
        unsubscribe(bookmarkSubscription);
        super.onDestroy();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * An extra is copied only when present, so a value the field already holds stays when the
     * intent lacks that key.
     */
    @Override
    protected void readIntentExtras() {
        if (getIntent().getStringExtra("REST_URL_ID") != null) {
            mRestUrlId = getIntent().getStringExtra("REST_URL_ID");
        }
        if (getIntent().getStringExtra("QR_MAP_KEY") != null) {
            mQrMapKey = getIntent().getStringExtra("QR_MAP_KEY");
        }
        if (getIntent().getStringExtra("SHORT_CODE") != null) {
            mShortCode = getIntent().getStringExtra("SHORT_CODE");
        }
        if (getIntent().getStringExtra("TABLE_NUMBER") != null) {
            mTableNumber = getIntent().getStringExtra("TABLE_NUMBER");
        }
        mFrom = getIntent().getStringExtra("FROM");
    }

    /**
     * setContentView must come before ButterKnife.bind, which looks the views up in that layout.
     * The tab strip is linked to the pager before the pager has an adapter; the tabs get their
     * titles from TabAdapter.getPageTitle once showRestaurant sets one.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rest_detail);
        ButterKnife.bind(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * All three lookup keys go out in one request with the device id, and any of them may be null.
     * The call runs on the io scheduler, and its callbacks run on the main thread, where the views
     * can be touched.
     */
    private void loadRestaurant() {
        progressBar.setVisibility(View.VISIBLE);
        unsubscribe(restaurantSubscription);
        restaurantSubscription = apiService.getRestaurant(mRestUrlId, mQrMapKey, mShortCode, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileRestaurantDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileRestaurantDto> data) {
                        if (data.getPayload() != null) {
                            mRestaurant = data.getPayload();
                            // A restaurant reached by QR key or short code also gets its id stored
                            // here, and that id is kept with the saved state.
                            mRestUrlId = mRestaurant.getRestUrlId();
                            showRestaurant(mRestaurant);
                        } else {
                            // A reply without a restaurant closes the screen, just as a failed
                            // request does.
                            finish();
                        }
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MobileRestaurantDto> data, int code) {
                        // Without its restaurant the screen has nothing to show.
                        finish();
                        return false;
                    }

                    @Override
                    public void onFinish() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Runs after every successful load and on a restored onCreate, so each step that must happen
     * once has a guard: the pager checks its adapter, the bookmarks check mBookmarkIds, and the
     * action checks mActionHandled.
     */
    private void showRestaurant(MobileRestaurantDto restaurant) {
        setTitle(restaurant.getName());
        restNameTv.setText(restaurant.getName());
        restAddressTv.setText(restaurant.getAddress());
        // An empty or null URL skips the loader and leaves the image view as the layout set it.
        if (!TextUtils.isEmpty(restaurant.getImageUrl())) {
            ImageLoader.load(this, restaurant.getImageUrl(), restImageIv);
        }

        // The fragments are made from the restaurant passed on the first call; a later call only
        // refreshes the header.
        if (viewPager.getAdapter() == null) {
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            fragments.add(RestInfoFragment.newInstance(restaurant));
            titles.add(getString(R.string.rest_info));
            fragments.add(RestMenuFragment.newInstance(restaurant));
            titles.add(getString(R.string.rest_menu));
            fragments.add(RestPhotoFragment.newInstance(restaurant));
            titles.add(getString(R.string.rest_photo));
            fragments.add(RestReviewFragment.newInstance(restaurant));
            titles.add(getString(R.string.review));
            // With four pages the limit is 4, which is more than the three neighbours any page
            // has, so every page stays created while the user switches tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments, titles));
        }

        // Guests get no bookmark list, and a list that is already loaded is not fetched again.
        if (mBookmarkIds == null && getUserType() == UserType.USER) {
            loadBookmarks();
        }

        // The flag is set before the action runs and is saved with the state, so a recreated
        // screen does not open the takeaway dialog or another screen a second time.
        if (!mActionHandled) {
            mActionHandled = true;
            handleAction(getIntent().getAction());
        }
    }

    /**
     * Opens the tab the action names; the takeaway and banquet actions continue to their flows.
     */
    private void handleAction(@Nullable String action) {
        // With no action, the pager stays on the page it shows. Actions not listed here, such as
        // the queue and reservation actions that SearchResultActivity sets, fall to the default
        // case and open the info tab.
        if (action == null) return;
        switch (action) {
            case "com.velsavex.ACTION_MENU":
                viewPager.setCurrentItem(TAB_MENU);
                break;
            case "com.velsavex.ACTION_WALL":
                viewPager.setCurrentItem(TAB_PHOTO);
                break;
            case "com.velsavex.ACTION_NEW_REVIEW":
                viewPager.setCurrentItem(TAB_REVIEW);
                break;
            // Ordering at the table takes the same path as takeaway; mTableNumber, which
            // openTakeawayMenu copies into the wrapper, goes along in either case.
            case "com.velsavex.ACTION_TAKEAWAY":
            case "com.velsavex.ACTION_ORDER_AT_THE_TABLE":
                openTakeaway();
                break;
            case "com.velsavex.ACTION_BANQUET":
                openBanquet();
                break;
            case "com.velsavex.ACTION_APPOINTMENT":
                openAppointment();
                break;
            default:
                viewPager.setCurrentItem(TAB_INFO);
                break;
        }
    }

    /**
     * Loads the restaurant's takeaway menu and lets the user pick pick-up, delivery or pre-order;
     * the choice opens the menu with a new takeaway order.
     */
    private void openTakeaway() {
        // Reached only through handleAction inside showRestaurant, so mRestaurant is already set
        // when this runs.
        unsubscribe(takeawaySubscription);
        takeawaySubscription = apiService.getTakeawayMenu(mRestaurant.getRestUrlId(), ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<TakeawayMenuDto>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<TakeawayMenuDto> data) {
                        TakeawayMenuDto takeawayMenu = data.getPayload();
                        // A missing menu shows nothing, and a screen that is already closing gets
                        // no dialog.
                        if (takeawayMenu == null || isFinishing()) return;
                        // The callback uses only the chosen type; its restUrlId argument is
                        // ignored, and the current mRestaurant is passed on instead.
                        TakeawayTypeDialogFragment.newInstance(mRestaurant, takeawayMenu, (restUrlId, takeawayType) -> openTakeawayMenu(takeawayMenu, takeawayType))
                                .show(getSupportFragmentManager(), "takeawayType");
                    }
                });
    }

    private void openTakeawayMenu(TakeawayMenuDto takeawayMenu, String takeawayType) {
        TakeawayInfoWrapper wrapper = new TakeawayInfoWrapper();
        wrapper.restaurant = mRestaurant;
        wrapper.takeawayMenu = takeawayMenu;
        wrapper.takeawayType = takeawayType;
        // Only the type "D" sets isDelivery; any other value, null included, leaves it false.
        wrapper.isDelivery = "D".equals(takeawayType);
        wrapper.tableNumber = mTableNumber;

        Intent intent = new Intent(this, MenuActivity.class);
        // The wrapper is passed through SerializableWrapper.wrap, and the restaurant also travels
        // on its own under the RESTAURANT key.
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(wrapper));
        intent.putExtra("RESTAURANT", mRestaurant);
        startActivity(intent);
    }

    /**
     * The appointment booking form for this restaurant.
     */
    private void openAppointment() {
        AppointmentInfoWrapper wrapper = new AppointmentInfoWrapper();
        wrapper.restaurant = mRestaurant;

        Intent intent = new Intent(this, AppointmentFormActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(wrapper));
        intent.putExtra("RESTAURANT", mRestaurant);
        startActivity(intent);
    }

    /**
     * From a banquet search the chosen dates, session and tables go on to the restaurant's time
     * sessions; without a search there is nothing to book against.
     */
    private void openBanquet() {
        // The search extra is optional; without it the banquet action does nothing and the current
        // page stays on screen.
        BanquetSearchWrapper search = (BanquetSearchWrapper) getIntent().getSerializableExtra("EXTRA_BANQUET_SEARCH_WRAPPER");
        if (search == null) return;

        BanquetInfoWrapper wrapper = new BanquetInfoWrapper();
        wrapper.restaurant = mRestaurant;
        // The search's dates, time session id, session label and table count are copied field by
        // field into the booking wrapper.
        wrapper.newSelectedDateList = search.selectedDateList;
        wrapper.previewTimeSessionId = search.timeSessionId;
        wrapper.timeSessionLabel = search.timeSessionLabel;
        wrapper.numberOfTables = search.numberOfTables;

        Intent intent = new Intent(this, BanquetPreviewTimeSessionActivity.class);
        intent.putExtra("EXTRA_BANQUET_INFO_WRAPPER", SerializableWrapper.wrap(wrapper));
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_rest_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bookmark item stays hidden until a restaurant is loaded. It is checked only when the
     * restaurant's id is in the loaded list: for a list of "r1" and "r2" and restaurant "r2" it
     * shows checked, and a null list leaves it unchecked.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_bookmark);
        if (item != null) {
            item.setVisible(mRestaurant != null);
            item.setChecked(mBookmarkIds != null && mRestaurant != null && mBookmarkIds.contains(mRestaurant.getRestUrlId()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A member toggles the bookmark at once, while a guest is sent to sign in first; either
        // way the tap is reported as handled.
        if (item.getItemId() == R.id.action_bookmark) {
            if (getUserType() == UserType.USER) {
                toggleBookmark();
            } else {
                navigateToGuestLogin(REQUEST_BOOKMARK);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-in that leaves the user a member reloads the list so the item can show
        // its state; the tap that led to the sign-in is not repeated.
        if (requestCode == REQUEST_BOOKMARK && resultCode == RESULT_OK && getUserType() == UserType.USER) {
            // Cleared first, so until the reload ends the item shows unchecked and a tap reloads
            // the list instead of toggling.
            mBookmarkIds = null;
            loadBookmarks();
        }
    }

    /**
     * Asks for the member's bookmarks with the session token stored in the preferences.
     */
    private void loadBookmarks() {
        unsubscribe(bookmarkSubscription);
        bookmarkSubscription = apiService.getBookmarkList(MainApplication.getPrefs().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<MobileRestaurantSummaryDto>>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<List<MobileRestaurantSummaryDto>> data) {
                        // A fresh list replaces the old one, and a null payload gives an empty
                        // list that still counts as loaded. On a failed load the field keeps
                        // whatever it held before.
                        mBookmarkIds = new ArrayList<>();
                        if (data.getPayload() != null) {
                            mBookmarkIds.addAll(ListUtils.map(data.getPayload(), MobileRestaurantSummaryDto::getRestUrlId));
                        }
                        invalidateOptionsMenu();
                    }
                });
    }

    /**
     * Adds the restaurant to the end of the member's bookmarks, or takes it out; the bookmark
     * lists reload on the BookmarkEvent.
     */
    private void toggleBookmark() {
        // Toggling needs both the list and the restaurant; without the list, a tap only starts
        // loading it.
        if (mBookmarkIds == null || mRestaurant == null) {
            loadBookmarks();
            return;
        }
        // The change is made on a copy, so the shown state moves only when the server accepts it.
        // From "r1,r2" with restaurant "r2" the copy becomes "r1"; with restaurant "r3" it becomes
        // "r1,r2,r3", with the new id added at the end.
        List<String> ids = new ArrayList<>(mBookmarkIds);
        if (!ids.remove(mRestaurant.getRestUrlId())) {
            ids.add(mRestaurant.getRestUrlId());
        }
        unsubscribe(bookmarkSubscription);
        // The whole list is sent rather than the single change, as one comma-joined string
        // together with the device id.
        bookmarkSubscription = apiService.syncBookmarks(TextUtils.join(",", ids), ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                    @Override
                    public void onSuccess(GenericReplyData<String> data) {
                        // Only on success does the copy become the list, the item get redrawn, and
                        // BookmarkEvent get posted on the base class's event bus.
                        mBookmarkIds = ids;
                        invalidateOptionsMenu();
                        eventBus.post(new BookmarkEvent());
                    }
                });
    }

    /**
     * Serves the fragments and titles built once in showRestaurant, keeping both lists as given;
     * they must match index for index, since getPageTitle reads titles at every position that
     * getCount allows.
     */
    private static class TabAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;
        private final List<String> titles;

        TabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            // Only the page on screen is resumed; the other pages stay created but are held at
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = fragments;
            this.titles = titles;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
