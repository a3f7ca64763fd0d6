/*
 * Shows the device contacts that the server recognises as a selectable, searchable list, and
 * shares or gifts the item described by mShareInfoWrapper to the selected ones. Device contacts go
 * through an Rx pipeline: they are read from the contacts provider, normalised, deduplicated by
 * number, and sent as JSON to the server, and the returned list replaces every stored contact in
 * Realm. filterContacts rebuilds the adapter from Realm whenever the keyword changes or
 * updateViews runs. The adapter's selection drives the confirm button, and confirm dispatches on
 * the service type either to a server share call or to a gift screen started for result.
 * onActivityResult then finishes with a flag telling the caller whether the gift went via link. In
 * onCreate, initViews must run before updateViews, because updateViews needs the adapter that
 * setupRecyclerView creates.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.UserType;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.MobileContact;
import com.velsavex.model.custom.RealmMobileContact;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.ListUtils.Mapper;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.RealmProvider;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SafeClickListener;
import com.google.gson.Gson;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileContactDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileMyProductDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Hours;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import rx.schedulers.Schedulers;

public class FriendListActivity extends VelsavexActivity implements
        FlexibleAdapter.OnItemClickListener,
        ListItem.ItemBinder<RealmMobileContact> {
    /**
     *   The columns we want to retrieve.
     */
    private static final String[] CONTACT_PROJECTION = new String[] {
			Contacts.DISPLAY_NAME,
			Contacts.HAS_PHONE_NUMBER,
			Contacts._ID
	};
    /**
     * Columns read from each phone row when the phone numbers of one contact are queried by
     * contact id.
     */
    private static final String[] PHONE_PROJECTION = new String[] {
            Phone.NUMBER, Phone.DISPLAY_NAME
    };

    /**
     * Supplies the Realm instance that both saveContacts and filterContacts use, so stored
     * contacts outlive this screen.
     */
    @Inject RealmProvider realmHelper;
	@Inject
	ApiService apiService;
	
	/* UI */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView friendListRecyclerView;
    LinearLayout shareExternalLayout;
    CircularImageView shareExternalIconIv;
    TextView shareExternalTv;
    LinearLayout keywordInputLayout;
    AppCompatAutoCompleteTextView keywordInput;
    IconicsImageView keywordClearIv;
    TextView friendCountTv;
    ActionButton addFriendBtn;
    ActionButton confirmBtn;
    
    /**
     * Kept across recreation by the Icepick helper; it tints both action buttons, the share strip
     * and the check icon of each selected row.
     */
    @State int themeColor;
    /**
     * Kept across recreation; after readIntentExtras it is never null, and its multiple, quota and
     * serviceType fields decide selection mode, the selection limit and the share route.
     */
    @State ShareInfoWrapper mShareInfoWrapper;

    /**
     * Holds both the displayed rows and the selection; selected positions index into whatever
     * filtered list filterContacts last set.
     */
    private FlexibleAdapter<ListItem<RealmMobileContact>> adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        ButterKnife.bind(this);
		
		readIntentExtras();
		initViews();
		bindClickListeners();
		updateViews();
		
		// Time since the last successful server lookup, taken from the timestamp that
		// loadDeviceContacts stores on success.
		final Duration sinceLastUpdate = new Duration(new DateTime(((Long) appSettings.get(PrefKeys.FRIEND_LIST_UPDATED_AT)).longValue()), new DateTime());
		// The automatic reload only happens for USER accounts once more than 23 whole hours have
		// passed; 23h59m truncates to 23 standard hours and does not trigger it, while 24h does.
		if (MainApplication.getLoginManager().getUserType() == UserType.USER
                && sinceLastUpdate.toStandardHours().isGreaterThan(Hours.hours(23))) {
			// Passes false, so this background refresh does not show the swipe spinner.
			FriendListActivityPermissionsDispatcher.loadDeviceContactsWithPermissionCheck(this, false);
		}
	}

	@Override
	protected void injectDependencies() {
		MainApplication.getAppComponent().inject(this);
	}

    @Override
    protected void trackScreen() {
        if (mShareInfoWrapper != null) {
            // serviceType may be null, in which case the screen is logged with a null name.
            final String serviceName = mShareInfoWrapper.serviceType == null ? null : mShareInfoWrapper.serviceType.name();
            Analytics.logScreen(this, serviceName);
        }
    }

	void setProgressVisible(boolean visible) {
		// Starts a permission-checked contact load, using the given flag to decide whether the
		// refresh spinner is shown.
		FriendListActivityPermissionsDispatcher.loadDeviceContactsWithPermissionCheck(this, visible);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_refresh_action_bar, menu);
		
		final MenuItem menuItem = menu.findItem(R.id.action_refresh);
		// The refresh icon is drawn white from the icon font and sized for the action bar.
		final IconicsDrawable icon = new IconicsDrawable(this, SvgFont.Icon.svg_refresh);
		icon.color(Color.WHITE);
		icon.actionBar();
        icon.paddingRes(R.dimen.item_spaces_extra_small);
		menuItem.setIcon(icon);
		
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_refresh:
			// Clears the selection first, because the reload replaces the rows and the old
			// positions would point at other contacts.
			adapter.clearSelection();
			FriendListActivityPermissionsDispatcher.loadDeviceContactsWithPermissionCheck(this, true);
            // Clearing the keyword fires the text watcher, which reloads the full unfiltered list.
            keywordInput.setText("");

            // Runs after the selection was cleared, so the button returns to the plain label and
            // is disabled.
            updateConfirmButton();
			break;

		default:
			super.onOptionsItemSelected(item);
			break;
		}

		// Every item is reported as handled, including those passed to the superclass.
		return true;
	}
	/**
	 * bind the click listeners of the buttons
	 */
	private void bindClickListeners() {
		// Shown only when the list is empty; it triggers a contact load with the spinner visible.
		addFriendBtn.setOnClickListener(v -> {
			Analytics.logEvent(FriendListActivity.this, "FRIEND_LIST_ADD_INVITEE");
			FriendListActivityPermissionsDispatcher.loadDeviceContactsWithPermissionCheck(FriendListActivity.this, true);
		});

        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The permission check runs before shareWithSelected, which reads the current
                // adapter selection.
                if(mShareInfoWrapper != null) {
                    FriendListActivityPermissionsDispatcher.shareWithSelectedWithPermissionCheck(FriendListActivity.this);
                }
            }
        });

    }

    /**
	 * read the theme color and the share info from the intent
	 */
	@Override
	protected void readIntentExtras() {
		// Without the extra, the e-coupon colour is used as the theme.
		themeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.ecoupon));

        // The wrapper travels inside a SerializableHolder; when the extra is missing, the value
        // already held in the field (for example one restored from saved state) is kept.
        mShareInfoWrapper = (ShareInfoWrapper) Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("SHARE_INFO_WRAPPER"))
                .map(holder -> (ShareInfoWrapper) holder.getValue())
                .orElse(mShareInfoWrapper);

        // Guarantees a non-null wrapper, which later code dereferences without checking.
        if (mShareInfoWrapper == null) {
            mShareInfoWrapper = new ShareInfoWrapper();
        }
	}

	/**
	 * set up the views of the activity
	 */
	@Override
	protected void initViews() {
        if(getIntent().getStringExtra("TITLE") != null) {
            setTitle(getIntent().getStringExtra("TITLE"));
        }

        // One contrasting text colour is computed from the theme and reused on every themed
        // surface below.
        final int buttonTextColor = PriceFormatter.getContrastColor(themeColor);
        addFriendBtn.setCardBackgroundColor(themeColor);
        addFriendBtn.setTextColor(buttonTextColor);

        confirmBtn.setCardBackgroundColor(themeColor);
        confirmBtn.setTextColor(buttonTextColor);

		keywordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-queries Realm and replaces the adapter contents, so the list
                // always reflects the current text.
                filterContacts(s.toString());
				if(TextUtils.isEmpty(s)) {
					keywordClearIv.setVisibility(View.GONE);
				} else {
					keywordClearIv.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Setting empty text goes through the watcher, which also hides this clear icon.
		keywordClearIv.setOnClickListener(v -> keywordInput.setText(""));

        final IconicsDrawable shareIcon = new IconicsDrawable(this, SvgFont.Icon.svg_share);
        shareIcon.sizeRes(R.dimen.image_icon_size_extra_small);
        shareIcon.colorRes(R.color.grey);
        shareIcon.backgroundColorRes(R.color.grey_extra_light);
        shareIcon.paddingRes(R.dimen.item_spaces_normal);
        shareExternalIconIv.setImageDrawable(shareIcon);
        shareExternalTv.setTextColor(buttonTextColor);
        shareExternalLayout.setBackgroundColor(themeColor);
        shareExternalLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                shareExternal();
            }
        });

        // Must run before anything touches the adapter, including the swipe listener below and
        // updateViews in onCreate.
        setupRecyclerView();

        // Rounded translucent search box with a 20dp radius and a 0.5dp border.
        keywordInputLayout.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.transparent_light_15), (float) ListUtils.dpToPx(20f), ListUtils.dpToPx(0.5f), getAppResources().getColor(R.color.transparent_light_30)));

        // Does the same steps as the action bar refresh: clear the selection, reload with the
        // spinner, reset the keyword and the button.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            adapter.clearSelection();
            FriendListActivityPermissionsDispatcher.loadDeviceContactsWithPermissionCheck(FriendListActivity.this, true);
            keywordInput.setText("");

            updateConfirmButton();
        });
	}

    private void setupRecyclerView() {
        // Starts with no items; filterContacts later supplies the rows.
        adapter = new FlexibleAdapter<>(null);
        // 2: multiple selection, 1: single selection
        if (mShareInfoWrapper.multiple) {
            // Mode 2 lets several rows be selected; mode 1 is used otherwise, and onItemClick
            // keeps single mode to one selection.
            adapter.setMode(2);
        } else {
            adapter.setMode(1);
        }
        // Registers this activity's onItemClick, which changes the selection.
        adapter.addListener(this);

        friendListRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        friendListRecyclerView.setAdapter(adapter);
        // Without an item animator, the notifyDataSetChanged after each click redraws the check
        // icons straight away.
        friendListRecyclerView.setItemAnimator(null);

        FlexibleItemDecoration decoration = new FlexibleItemDecoration(getContext());
        decoration.withOffset(5);
        decoration.withEdge(true);
        friendListRecyclerView.addItemDecoration(decoration);
    }

    public void shareWithSelected() {
        // The wrapper and adapter checks make this a no-op if it is called before setup.
        if (mShareInfoWrapper != null && adapter != null) {
            final ServiceType serviceType = mShareInfoWrapper.serviceType;
            final String entityId = mShareInfoWrapper.refId;
            final String lang = appSettings.getLanguage();

		// Turns a selected adapter position into its stored contact; a null position or an item
		// without data gives null.
		final Mapper<Integer,RealmMobileContact> indexToRealmContactObjFlatMapper = integer -> Optional.ofNullable(integer)
			.map(contactIndex -> adapter.getItem(contactIndex))
			.map(ListItem::getData).orElse(null);
		// Copies each Realm contact's bean properties into a plain MobileContact, which is the
		// type the share methods and the wrapper hold.
		final Mapper<RealmMobileContact,MobileContact> realmToRestApiContactObjFlatMapper = realmMobileContact -> {
			MobileContact mobileContact = new MobileContact();
			BeanCopy.beans(realmMobileContact, mobileContact).copy();
			return mobileContact;
		};

		// Selected positions are mapped first to Realm contacts and then to MobileContact objects.
		final List<MobileContact> mobileContactList = ListUtils.map(
			ListUtils.map(adapter.getSelectedPositions(), indexToRealmContactObjFlatMapper, true), //get selected items
			realmToRestApiContactObjFlatMapper); //convert it to rest object

            // Nothing happens when no row is selected.
            if (mobileContactList != null && mobileContactList.size() > 0) {
                // QUEUE and RESERVE are shared by a server call, ECOUPON opens the e-coupon gift
                // screen, RACK_PRODUCT gifts by refId or shares by productCode, and every other
                // type is shared by link.
                if(serviceType == ServiceType.QUEUE || serviceType == ServiceType.RESERVE) {
                    shareWithService(serviceType, entityId, mobileContactList, lang);
                } else if(serviceType == ServiceType.ECOUPON) {
                    startEcouponGift(mobileContactList);
                } else if(serviceType == ServiceType.RACK_PRODUCT) {
                    // When a rack product has neither refId nor productCode, nothing is sent.
                    if(mShareInfoWrapper.refId != null) {
                        startGiftProduct(mobileContactList);
                    } else if(mShareInfoWrapper.productCode != null) {
                        shareViaOpenLink(mShareInfoWrapper.productCode, mobileContactList, lang);
                    }
                } else {
                    shareViaLink(entityId, mobileContactList, lang);
                }
            }

        }
    }

    /**
     * Returns false only when there is no wrapper; every other path returns true, even a rack
     * product with neither id nor code, where nothing happens.
     */
    public boolean shareExternal() {
        if (mShareInfoWrapper != null) {
            final ServiceType serviceType = mShareInfoWrapper.serviceType;
            final String entityId = mShareInfoWrapper.refId;
            final String shareMessage = mShareInfoWrapper.shareMessage;
            final String lang = appSettings.getLanguage();
            // An e-coupon is fetched first so that its details can be passed to the gift-via-link
            // screen.
            if (serviceType == ServiceType.ECOUPON) {
                shareEcouponLink(mShareInfoWrapper.refId, lang);
            } else if(serviceType == ServiceType.RACK_PRODUCT) {
                // A rack product with a refId is fetched and gifted via link; one with only a
                // productCode is shared as a plain message.
                if(entityId != null) {
                    loadEcouponShareProduct(mShareInfoWrapper.refId, lang);
                } else {
                    if (mShareInfoWrapper.productCode != null) {
                        shareExternalLink(mShareInfoWrapper.shareMessage, mShareInfoWrapper.serviceType, null);
                    }
                }
            } else {
                shareExternalLink(shareMessage, serviceType, entityId);
            }
        } else {
            return false;
        }
        return true;
    }

    private void shareWithService(ServiceType serviceType, String entityId, List<MobileContact> mobileContactList, String lang) {
        // The chosen contacts are stored in the wrapper as well as being sent to the server.
        mShareInfoWrapper.mobileContactList.clear();
        mShareInfoWrapper.mobileContactList.addAll(mobileContactList);
        final Mapper<MobileContact,String> getMemberId = MobileContact::getMemberId;
        // Member ids are joined with commas; two contacts with ids m1 and m2 become "m1,m2".
        final String joinedString = Optional.ofNullable(mShareInfoWrapper.mobileContactList)
                .map(list -> ListUtils.map(list, getMemberId))
                .map(list -> TextUtils.join(",", list))
                .orElse(null);
        // Runs on the IO scheduler and delivers on the main thread, so the toast and finish run on
        // the UI thread.
        apiService.shareServiceToFriends(serviceType.name(), entityId, joinedString, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(FriendListActivity.this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<String> replyData) {
                        Toast.makeText(FriendListActivity.this, getString(R.string.msg_share_success), Toast.LENGTH_SHORT).show();
                        // Only this share path reports RESULT_OK to the caller before finishing.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });

        // Logged as soon as the request is subscribed, without waiting for the server reply.
        Analytics.logShare(this, entityId, mShareInfoWrapper.restName, "IN_APP", serviceType);
    }

    private void shareViaLink(String entityId, List<MobileContact> mobileContactList, String lang) {
        mShareInfoWrapper.mobileContactList.clear();
        mShareInfoWrapper.mobileContactList.addAll(mobileContactList);
        final Mapper<MobileContact,String> getMemberId = MobileContact::getMemberId;
        final String joinedString = Optional.ofNullable(mShareInfoWrapper.mobileContactList)
                .map(list -> ListUtils.map(list, getMemberId))
                .map(list -> TextUtils.join(",", list))
                .orElse(null);
        // Same member-id list as shareWithService, but sent to the generic share call; success
        // finishes without setting a result.
        apiService.shareToFriends(entityId, joinedString, lang)
		.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(FriendListActivity.this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<String> replyData) {
                        Toast.makeText(FriendListActivity.this, getString(R.string.msg_share_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
        Analytics.logShare(this, entityId, mShareInfoWrapper.restName, "IN_APP");
    }

    private void shareViaOpenLink(String productCode, List<MobileContact> mobileContactList, String lang) {
        mShareInfoWrapper.mobileContactList.clear();
        mShareInfoWrapper.mobileContactList.addAll(mobileContactList);
        final Mapper<MobileContact,String> getMemberId = MobileContact::getMemberId;
        final String joinedString = Optional.ofNullable(mShareInfoWrapper.mobileContactList)
                .map(list -> ListUtils.map(list, getMemberId))
                .map(list -> TextUtils.join(",", list))
                .orElse(null);
        // Shares the product by its productCode rather than by an entity id.
        apiService.shareProductToFriends(productCode, joinedString, lang)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<String> replyData) {
                        Toast.makeText(FriendListActivity.this, getString(R.string.msg_share_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
        Analytics.logShare(this, mShareInfoWrapper.productCode, "IN_APP");
    }

    private void loadEcouponShareProduct(String entityId, String lang) {
        apiService.getMyProduct(entityId, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileMyProductDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileMyProductDto> replyData) {
                        // A null reply or payload leaves the screen open and does nothing.
                        final MobileMyProductDto product = Optional.ofNullable(replyData).map(GenericReplyData::getPayload).orElse(null);

                        if (product != null) {
                            final Intent intent = new Intent(FriendListActivity.this, GiftProductViaLinkActivity.class);
                            intent.putExtra("TITLE", product.getProductName());
                            intent.putExtra("PRODUCT_TYPE", product.getType());
                            intent.putExtra("REF_ID", product.getRefId());
                            intent.putExtra("TRANSACTION", product.getTransactionId());
                            intent.putExtra("THEME_COLOR", FriendListActivity.this.getAppResources().getColor(R.color.product));
                            // Request code 43 is handled in onActivityResult, which finishes this
                            // screen with the via-link flag set to true.
                            FriendListActivity.this.startActivityForResult(intent, 43);
                        }
                    }
                });
    }

    private void shareEcouponLink(String entityId, String lang) {
        apiService.getEcoupon(entityId, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileEcouponDto> replyData) {
                        final Intent intent = new Intent(FriendListActivity.this, EcouponGiftViaLinkActivity.class);
                        // The e-coupon payload is wrapped so that it can travel as a Serializable
                        // extra.
                        intent.putExtra("ECOUPON_DETAIL", SerializableWrapper.wrap(replyData.getPayload()));
                        intent.putExtra("THEME_COLOR", FriendListActivity.this.getAppResources().getColor(R.color.ecoupon));
                        // Request code 33 is handled in onActivityResult in the same way as 43.
                        FriendListActivity.this.startActivityForResult(intent, 33);
                    }
                });
    }

    private void startGiftProduct(List<MobileContact> mobileContacts) {
        mShareInfoWrapper.mobileContactList.clear();
        mShareInfoWrapper.mobileContactList.addAll(mobileContacts);

        final Intent intent = new Intent(this, GiftProductActivity.class);
        intent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(mShareInfoWrapper));
        intent.putExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.product));
        intent.putExtra("FROM", "FRIEND_LIST");
        // Request code 42 finishes this screen only if the gift screen returns RESULT_OK.
        startActivityForResult(intent, 42);
    }

    public void updateConfirmButton() {
        // In multiple mode the label shows the count; for example, 2 selected with quota 5 gives
        // "Confirm (2/5)", and with quota 0 it gives "Confirm (2)".
        if (mShareInfoWrapper.multiple) {
            if (adapter.getSelectedItemCount() > 0) {
                String buttonText;
                if (mShareInfoWrapper.quota > 0) {
                    buttonText = String.format("%s (%d/%d)", getString(R.string.confirm), adapter.getSelectedItemCount(), mShareInfoWrapper.quota);
                } else {
                    buttonText = String.format("%s (%d)", getString(R.string.confirm), adapter.getSelectedItemCount());
                }
                confirmBtn.setText(buttonText);
            } else {
                confirmBtn.setText(getString(R.string.confirm));
            }
            // The button is enabled in both modes only while at least one row is selected.
            setConfirmEnabled(adapter.getSelectedItemCount() > 0);
        } else {
            confirmBtn.setText(getString(R.string.confirm));
            setConfirmEnabled(adapter.getSelectedItemCount() > 0);
        }
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmBtn.setEnabled(enabled);
        // A disabled button is drawn at half opacity so that it looks inactive.
        confirmBtn.setAlpha(enabled ? 1f : 0.5f);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends the result to the permission dispatcher, which runs the pending contact load or
        // share once permission is granted.
        FriendListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 33: e-coupon gift via link, 43: product gift via link
        if (requestCode == 33 || requestCode == 43) {
            // The via-link screens finish this one whatever result they return, cancellation
            // included, and mark the gift as via link.
            setResult(resultCode, new Intent().putExtra("IS_GIFT_VIA_LINK", true));
            finish();
        } else if((requestCode == 29 || requestCode == 42) && resultCode == Activity.RESULT_OK) {
            // The direct gift screens (29 for e-coupon, 42 for product) finish this one only on
            // success.
            setResult(resultCode, new Intent().putExtra("IS_GIFT_VIA_LINK", false));
            finish();
        }
    }

    /**
     * Load contacts from device, look them up on the server
     * and save the result in Realm
     */
    public void loadDeviceContacts(final boolean showProgress) {
        final ContentResolver cr = getContentResolver();

        // The iterable emits the same Cursor object again and again, moved one row on each time;
        // each stage reads its columns synchronously before the next hasNext moves the cursor.
        Observable.from(CursorIterable.of(cr.query(Contacts.CONTENT_URI, CONTACT_PROJECTION, null, null, null)))
            //filter empty data
            .filter(new Func1<Cursor, Boolean>() {
                    @Override
                    public Boolean call(Cursor cursor) {
						// Keeps only contacts that have a display name and at least one phone
						// number.
						boolean passed = false;
						String contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
						int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER)));

                        if ((contactName !=null) && (hasPhoneNumber>0)) {
                            passed = true;
                        } else if(cursor.getPosition() == (cursor.getCount()-1)) {
                            // A passing row's cursor is closed downstream, so this close covers
                            // the case where the last row fails the filter.
                            cursor.close();
                        }
                        return passed;
                    }
            })
            //get phone number with contact id
            .flatMapIterable(cursor -> {
                // The contact id has to be read before the contact cursor is closed on its last
                // row.
                final String id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                final Cursor phoneCursor = cr.query(Phone.CONTENT_URI, PHONE_PROJECTION, Phone.CONTACT_ID + " = ?", new String[] { (id) }, null);

                //Close the cursor when final entry was get
                if(cursor.getPosition() == (cursor.getCount()-1)) {
                    cursor.close();
                }
                // An empty phone cursor is closed here; CursorIterator treats a closed cursor as
                // exhausted, so it yields nothing.
                if(phoneCursor != null && phoneCursor.getCount() == 0) {
                    phoneCursor.close();
                }
                return CursorIterable.of(phoneCursor);
            })
            .flatMap(cursor -> {
                // Stays null unless the number is exactly 11 digits long.
                String areaCode = null;
                String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                final String contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                
                // A row without a number returns null instead of an Observable.
                if(phoneNumber == null) {
                    if(cursor.getPosition() == (cursor.getCount()-1)) {
                        cursor.close();
                    }
                    return null;
                }
                
                // Normalises the number: a leading plus is dropped and spaces are removed; for
                // example, "+852 9123 4567" becomes "85291234567".
                if(phoneNumber.length() > 0 && phoneNumber.charAt(0) == '+') {
                    phoneNumber = phoneNumber.substring(1);
                }
                
                phoneNumber = phoneNumber.replace(" ", "");
                
                // An 11-character number is split into a 3-character country code and the rest;
                // "85291234567" gives "852" and "91234567".
                if(phoneNumber.length() == 11) {
                    areaCode = phoneNumber.substring(0, 3);
                    phoneNumber = phoneNumber.substring(3);
                }
                
                final MobileContactDto mobileContactDto = new MobileContactDto();
                mobileContactDto.setName(contactName);
                mobileContactDto.setMobile(phoneNumber);
                mobileContactDto.setCountryCode(areaCode);
                mobileContactDto.setImageUrl(null);
                mobileContactDto.setNickname(null);
                mobileContactDto.setMemberId(null);
                mobileContactDto.setCountryCode(areaCode);
                
                //Close the cursor when final entry was get
                if(cursor.getPosition() == (cursor.getCount()-1)) {
                    // Closing the phone cursor on its last row also ends its iterator, because
                    // hasNext checks isClosed.
                    cursor.close();
                }

                return Observable.just(mobileContactDto);
            })
            .toList()
            //remove duplicate that may relate to different contact
            .map(list -> distinctSorted(list, (Comparator<MobileContactDto>) (o1, o2) -> {
                // Duplicates are judged by mobile number only, so the same number under two
                // contacts is kept once, and the result is sorted by number; a null number
                // compares equal to any other.
                String phoneA, phoneB;
                phoneA = Optional.ofNullable(o1).map(MobileContactDto::getMobile).orElse(null);
                phoneB = Optional.ofNullable(o2).map(MobileContactDto::getMobile).orElse(null);

                if(phoneA != null && phoneB != null) {
                    return phoneA.compareTo(phoneB);
                } else {
                    return 0;
                }
            }))
            .flatMap(list -> {
                // The whole deduplicated list is serialised to JSON and sent as one request
                // parameter.
                if(list != null) {
                    //Giving Gson tool to generate request parameter
                    final String requestParams = new Gson().toJson(list);
                    final String lang = appSettings.getLanguage();
                    //call for friend list
                    return apiService.getFriendList(requestParams, lang);
                } else {
                    return Observable.just(null);
                }

            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<GenericReplyData<List<MobileContactDto>>>(this, false) {

                    // Stops the spinner when the request completes, whether or not it was shown.
                    @Override
                    public void onFinish() {
                        super.onFinish();
						if(swipeRefreshLayout != null) {
							swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
						}
                    }

                    // The spinner starts only when the caller asked for it; post defers the change
                    // to the view's queue, and the second null check guards a view that is gone by
                    // then.
                    @Override
                    public void onStart() {
                        super.onStart();
                        if(showProgress==true && swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            });
                        }
                    }

					// Errors also stop the spinner, since onFinish may not run after an error.
					@Override
					public void onError(String message, Throwable t) {
						super.onError(message, t);
						if(swipeRefreshLayout != null) {
							swipeRefreshLayout.post(() -> {
                                if(swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
						}
					}

					@Override
                    public void onSuccess(GenericReplyData<List<MobileContactDto>> replyData) {
						// A null reply or payload keeps the stored contacts as they are.
						final List<MobileContactDto> payload = Optional.ofNullable(replyData).map(GenericReplyData::getPayload).orElse(null);

                        if (payload != null) {
                            // An empty list still goes through saveContacts, which clears the
                            // stored contacts, and a toast says that no friends were found.
                            if(payload.isEmpty() == true) {
                                Toast.makeText(FriendListActivity.this, getString(R.string.msg_no_friends), Toast.LENGTH_SHORT).show();
                            }

							saveContacts(payload);
                        }

						// The timestamp is written on every success, even when the payload is
						// null, which delays the next automatic reload by a day.
						appSettings.put(PrefKeys.FRIEND_LIST_UPDATED_AT, System.currentTimeMillis());
                    }
            }); // /Subscriber
        
    }

	/**
	 * Nothing is released when a row is recycled.
	 */
	@Override
	public void unbindViewHolder(ListItem<RealmMobileContact> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position) {

	}

	/**
	 * Replaces the stored contacts with the server's list and then refreshes the screen.
	 */
	private void saveContacts(List<MobileContactDto> mobileContactList) {
		if(mobileContactList != null) {
            // Bean copy fills each Realm object from the DTO's matching properties.
            final Mapper<MobileContactDto, RealmMobileContact> mobileDtoToContactRealmObj = mobileDto -> {
                RealmMobileContact mobileContact = new RealmMobileContact();
                BeanCopy.beans(mobileDto, mobileContact).copy();
                return mobileContact;
            };
			final List<RealmMobileContact> realmMobileContactList = ListUtils.map(mobileContactList, mobileDtoToContactRealmObj);
			
			final Realm realm = realmHelper.getRealm();
			// Deletion and insertion share one transaction, so a reader never sees a half-replaced
			// list.
			realm.beginTransaction();
			realm.delete(RealmMobileContact.class);
			realm.copyToRealm(realmMobileContactList);
			realm.commitTransaction();

			// updateViews reloads the list with an empty keyword, so any search text no longer
			// matches the rows shown.
			updateViews();
		}

	}


    /**
     * Resets the list to every stored contact and switches the layout between its empty state and
     * its list state.
     */
    public void updateViews() {
		// reload the whole contact list
		filterContacts("");

        // The count is taken after filterContacts has replaced the adapter's items.
        final int size = adapter.getCurrentItems().size();
        friendCountTv.setText(String.format(getString(R.string.friend_list_count_format), size));
        friendCountTv.setVisibility(size > 0?View.VISIBLE:View.GONE);
		keywordInput.setHint(getString(R.string.search));

        // With no contacts, only the add button is shown; with one or more, the confirm button and
        // the search box are shown instead.
        addFriendBtn.setVisibility(size < 1?View.VISIBLE:View.GONE);
        confirmBtn.setVisibility(size > 0?View.VISIBLE:View.GONE);
		keywordInputLayout.setVisibility(size >= 1?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void bindViewHolder(ListItem<RealmMobileContact> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
		// The data may be null, in which case the row keeps its previous text and image and only
		// the check icon is updated.
		final RealmMobileContact payload = Optional.ofNullable(item.getData()).orElse(null);
		CircularImageView iconImg = (CircularImageView)holder.itemView.findViewById(R.id.ico_img);
		TextView nameTv = (TextView)holder.itemView.findViewById(R.id.name_tv);
		TextView phoneTv = (TextView)holder.itemView.findViewById(R.id.phone_tv);
		LinearLayout rootLayout = (LinearLayout)holder.itemView.findViewById(R.id.root_layout);
		IconicsImageView checkIcon = (IconicsImageView)holder.itemView.findViewById(R.id.check_icon);

		if (payload != null) {
			checkIcon.setColorFilter(themeColor);

			phoneTv.setVisibility(View.VISIBLE);
			rootLayout.setBackgroundColor(getAppResources().getColor(R.color.place_holder_dark));
			// Shows the name followed by the nickname in brackets, for example "Amy (amy88)".
			nameTv.setText(String.format("%s (%s)", payload.getName(), payload.getNickname()));
			phoneTv.setText(payload.getMobile());

			if (payload.getImageUrl() != null) {
				ImageLoader.load(FriendListActivity.this, payload.getImageUrl(), iconImg);
			} else {
				iconImg.setImageDrawable(PriceFormatter.getDefaultAvatar(FriendListActivity.this));
			}
		}

		// Reads the selection from the activity's adapter field rather than from the adapter
		// passed in.
		if (this.adapter.isSelected(position)) {
			checkIcon.setVisibility(View.VISIBLE);
		} else {
			checkIcon.setVisibility(View.GONE);
		}
	}

    @Override
    public boolean onItemClick(View view, int position) {
        // In multiple mode with a positive quota, once the quota is reached only deselection is
        // possible: with quota 3 and 3 selected, tapping an unselected row leaves the selection
        // unchanged.
        if (mShareInfoWrapper.multiple) {
            if (mShareInfoWrapper.quota > 0 && adapter.getSelectedItemCount() >= mShareInfoWrapper.quota) {
                adapter.removeSelection(position);
            }else {
                adapter.toggleSelection(position);
            }
        } else {
            // Single mode replaces any previous selection with the tapped row.
            adapter.clearSelection();
            adapter.addSelection(position);
        }
        // Rebinds every row, so bindViewHolder redraws each check icon to match the new selection.
        adapter.notifyDataSetChanged();

        updateConfirmButton();
        
        return true;
    }

    /**
     * Rebuilds the adapter rows from every contact stored in Realm, either all of them or those
     * matching the keyword, sorted by name.
     */
    private void filterContacts(String keyword) {
		final Realm realm = realmHelper.getRealm();
		// Contacts are copied out of Realm, so the rows hold detached objects that later Realm
		// writes do not change.
		final List<RealmMobileContact> allRealmContacts = realm.copyFromRealm(realm.where(RealmMobileContact.class).findAll());

		final List<ListItem<RealmMobileContact>> filteredContacts = new ArrayList<>();
		final List<String> keywordList = new ArrayList<>();

        // An empty keyword shows every contact; a keyword of whitespace only produces no tokens
        // and shows an empty list.
        if (TextUtils.isEmpty(keyword) == false) {
        	// The keyword is lower-cased and split into tokens; the pattern takes runs of ASCII
        	// letters and digits, single characters from the listed range, or any other single
        	// non-space character, so "ab12 x!" gives "ab12", "x" and "!".
        	final Pattern pattern = Pattern.compile(TokenRegex);
        	final Matcher m = pattern.matcher(keyword.toLowerCase());
        		
        	while (m.find()){
        		keywordList.add(m.group());
        	}

			if(keywordList.isEmpty() == false) {
				// Only the first token decides the mode: "12 ab" searches by phone using both
				// tokens, while "ab 12" searches by name.
				if (keywordList.get(0).matches("[0-9]+")) {
					filteredContacts.addAll(matchByPhone(allRealmContacts, keywordList));
				} else {
					filteredContacts.addAll(matchByName(allRealmContacts, keywordList));
				}
			}
        } else {
			for(RealmMobileContact realmMobileContact : allRealmContacts) {
				final ListItem<RealmMobileContact> listItem = new ListItem<>();
				listItem.setLayoutRes(R.layout.item_friend_list);
				listItem.setData(realmMobileContact);
				listItem.setBinder(FriendListActivity.this);
				filteredContacts.add(listItem);
			}
		}

        //Sort by name
        Collections.sort(filteredContacts, new Comparator<ListItem<RealmMobileContact>>(){
            // Orders rows by name; a row whose data or name is null compares equal to any other
            // row.
            public int compare(ListItem<RealmMobileContact> a, ListItem<RealmMobileContact> b) {
                if(a.getData() != null && b.getData() != null) {
                    final String nameA = a.getData().getName();
                    final String nameB = b.getData().getName();

                    if(nameA != null && nameB != null) {
                        return nameA.compareTo(nameB);
                    } else {
                        return 0;
                    }

                } else {
                    return 0;
                }
            }
        });

        adapter.updateDataSet(filteredContacts);

        // The count label follows the filtered list; updateViews later rewrites it with the same
        // value.
        final int count = adapter.getItemCount();
        friendCountTv.setText(String.format(getString(R.string.friend_list_count_format), count));
        friendCountTv.setVisibility((count > 0 ? View.VISIBLE : View.GONE));
    }


    /**
     * A contact is added once if its number contains any token.
     */
    private List<ListItem<RealmMobileContact>> matchByPhone(List<RealmMobileContact> list, List<String> keywordList) {
        final List<ListItem<RealmMobileContact>> resultList = new ArrayList<>();
        for(RealmMobileContact realmMobileContact : list) {
            for(String matcher : keywordList) {
                // Tokens are matched as plain substrings of the stored number, so "123" matches
                // "91234567".
                if(realmMobileContact.getMobile().contains(matcher)) {
                    final ListItem<RealmMobileContact> listItem = new ListItem<>();
                    listItem.setLayoutRes(R.layout.item_friend_list);
                    listItem.setData(realmMobileContact);
                    listItem.setBinder(FriendListActivity.this);
                    resultList.add(listItem);
                    break;
                }
            }
        }

        return resultList;
    }

    private List<ListItem<RealmMobileContact>> matchByName(List<RealmMobileContact> list, List<String> keywordList) {
        final List<ListItem<RealmMobileContact>> resultList = new ArrayList<>();
        // A contact matches only if every token is the start of some word in its name or its
        // nickname; "jo sm" matches "John Smith".
        for(RealmMobileContact realmMobileContact : list) {
            boolean match = true;
            // every keyword must be the start of a word of the name or the nickname
            keywordLoop:
            for (String matcher : keywordList) {
                // Words are split with the same token pattern and compared in lower case, the same
                // case the keyword tokens are in.
                if (realmMobileContact.getName() != null) {
                    final Pattern pattern = Pattern.compile(TokenRegex);
                    final Matcher m = pattern.matcher(realmMobileContact.getName().toLowerCase());
                    while (m.find()) {
                        // A token that is found moves straight on to the next token instead of
                        // falling through to the mismatch below.
                        if (m.group().startsWith(matcher)) {
                            continue keywordLoop;
                        }
                    }
                }
                if (realmMobileContact.getNickname() != null) {
                    final Pattern pattern = Pattern.compile(TokenRegex);
                    final Matcher m = pattern.matcher(realmMobileContact.getNickname().toLowerCase());
                    while (m.find()) {
                        if (m.group().startsWith(matcher)) {
                            continue keywordLoop;
                        }
                    }
                }

                // Reached only when no word of the name or the nickname begins with the current
                // token.
                match = false;
                break;
            }

            if (match == true) {
                ListItem<RealmMobileContact> listItem = new ListItem<>();
                listItem.setLayoutRes(R.layout.item_friend_list);
                listItem.setData(realmMobileContact);
                listItem.setBinder(FriendListActivity.this);
                resultList.add(listItem);
            }
        }

        return resultList;
    }

    /**
     * Returns the items sorted by the comparator, keeping the first of any group that compares
     * equal; a null list gives an empty list.
     */
    private <T> ArrayList<T> distinctSorted(List<T> list, Comparator<T> comparator) {
        if(list != null) {
            // TreeSet uses the comparator for both ordering and equality, which is how duplicates
            // are dropped.
            final Set<T> set = new TreeSet<>(comparator);
            set.addAll(list);
            return new ArrayList<>(set);
        } else {
            return new ArrayList<>();
        }
    }

	private void startEcouponGift(List<MobileContact> mobileContacts) {
        mShareInfoWrapper.mobileContactList.clear();
        mShareInfoWrapper.mobileContactList.addAll(mobileContacts);

		final Intent intent = new Intent(this, EcouponGiftActivity.class);
		intent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(mShareInfoWrapper));
		intent.putExtra("THEME_COLOR", ContextCompat.getColor(getContext(), R.color.ecoupon));
		// Request code 29 finishes this screen in onActivityResult only when the e-coupon gift
		// succeeds.
		startActivityForResult(intent, 29);
	}

        /**
         * Opens the system share with the message and logs it as a LINK share, with the fields
         * logged depending on the service type.
         */
        private void shareExternalLink(String message, ServiceType serviceType, String entityId) {
            PriceFormatter.share(this, getString(R.string.share), message, null);
            if (serviceType == ServiceType.QUEUE || serviceType == ServiceType.RESERVE) {
                Analytics.logShare(this, entityId, mShareInfoWrapper.restName, "LINK", serviceType);
            } else if(serviceType == ServiceType.RACK_PRODUCT) {
                // A rack product without a productCode is shared but not logged.
                if(mShareInfoWrapper.productCode != null) {
                    Analytics.logShare(this, mShareInfoWrapper.productCode, "LINK");
                }
            } else {
                Analytics.logShare(this, entityId, mShareInfoWrapper.restName, "LINK");
            }
        }



    /**
     * Adapts a Cursor to an Iterator where hasNext itself moves the cursor, so calling hasNext
     * twice skips a row.
     */
    static class CursorIterator implements Iterator<Cursor> {
        private final Cursor cursor;


        public CursorIterator(Cursor cursor) {
            this.cursor = cursor;
        }

        public static Iterator<Cursor> of(Cursor cursor) {
            return new CursorIterator(cursor);
        }

        /**
         * A null or closed cursor counts as exhausted; this is how closing a cursor in the
         * pipeline ends iteration early.
         */
        @Override
        public boolean hasNext() {
            boolean hasNext = false;
            if(cursor != null && cursor.isClosed() == false) {
                hasNext = cursor.moveToNext();
            }

            return hasNext;
        }

        /**
         * Returns the shared cursor, now on the row that hasNext moved to, without moving it
         * further.
         */
        @Override
        public Cursor next() {
            return cursor;
        }
    }

    /**
     * Lets a Cursor be used with Observable.from; each iterator wraps the same cursor, so a second
     * iteration continues from the current row instead of restarting.
     */
    static class CursorIterable implements Iterable<Cursor> {
        private Cursor cursor;

        public CursorIterable(Cursor cursor) {
            this.cursor = cursor;
        }

        public static CursorIterable of(Cursor cursor) {
            return new CursorIterable(cursor);
        }

        /**
         * A null cursor gives an iterator with no elements.
         */
        @NonNull
        @Override
        public Iterator<Cursor> iterator() {
            return CursorIterator.of(cursor);
        }
    }

    
    //中、英文支援
    static final String TokenRegex = "[a-zA-Z0-9]+|[\\u2e80-\\ufaff]|[^\\s]";
}
