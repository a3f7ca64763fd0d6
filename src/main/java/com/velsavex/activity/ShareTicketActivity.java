/*
 * Shows one shared ticket: its host, time, restaurant, an occupancy count and a five-column grid
 * of invitees. onCreate binds views, then readIntentExtras settles mShareInfoWrapper and initViews
 * fills the header and builds the grid, whose setup starts loadInvitees. Each load rebinds the
 * host, recomputes isHost against the stored member ID and replaces the grid, adding an empty plus
 * slot at the end when the viewer is host and places remain. Only the host can act on cells: the
 * plus slot opens the friend list with request code 28, and an invitee cell asks to cancel that
 * share; both paths end in another loadInvitees. The two request subscriptions are kept in fields
 * so that a new call or onDestroy can unsubscribe the previous one.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.MemberSummaryDto;
import com.welrorex.share.dto.TicketInviteeListDto;

import com.mikepenz.iconics.IconicsDrawable;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.IFlexible;

import icepick.State;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class ShareTicketActivity extends VelsavexActivity implements ListItem.ItemBinder<MemberSummaryDto>, FlexibleAdapter.OnItemClickListener {

    /**
     * Saved across recreation by the Icepick helper. readIntentExtras leaves it non-null, which
     * initViews and onItemClick rely on when they read and write it without checks.
     */
    @State
    ShareInfoWrapper mShareInfoWrapper;

    CircularImageView icoImg;

    TextView nameTv;

    FormColumn dateFormColumn;

    FormColumn restFormColumn;

    FormColumn shareFormColumn;

    RecyclerView shareListRecyclerView;

    /**
     * Filled by injectDependencies through the app component, and used for both the invitee query
     * and the removal call.
     */
    @Inject
    ApiService ticketApi;

    private Subscription inviteeSubscription;
    /**
     * Starts false and becomes true only after a successful load, so clicks before the first reply
     * do nothing and no plus slot is shown.
     */
    private boolean isHost;
    /**
     * Colour from the THEME_COLOR extra. It paints the empty slot's background and is passed on to
     * the friend list.
     */
    private int themeColor;

    /**
     * Holds one ListItem per invitee plus, for the host, a final item with null data that stands
     * for a free place.
     */
    private FlexibleAdapter<ListItem<MemberSummaryDto>> adapter;
    private Subscription cancelSubscription;

    /**
     * Removes one invitee and reloads the grid on success. All four values must be present;
     * otherwise no request is made and the user sees nothing.
     */
    private void cancelShare(MemberSummaryDto invitee) {
        // Drops any removal still in flight, so only the latest one can trigger a reload.
        unsubscribe(cancelSubscription);

        String serviceType = Optional.ofNullable(mShareInfoWrapper).map(w -> w.serviceType).map(Enum::toString).orElse(null);
        String refId = Optional.ofNullable(mShareInfoWrapper).map(w -> w.refId).orElse(null);
        String participantId = Optional.ofNullable(invitee).map(MemberSummaryDto::getId).orElse(null);
        String memberId = Optional.ofNullable(appSettings).map(s -> s.get(PrefKeys.memberId)).orElse(null);

        if (serviceType != null && refId != null && participantId != null && memberId != null) {
            this.cancelSubscription = ticketApi.removeTicketInvitee(serviceType, refId, participantId, memberId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, 300l) {
                        @Override
                        public void onSuccess(GenericReplyData<String> o) {
                            // Reloading from the server, rather than removing the cell locally,
                            // also recalculates the count and can bring back the plus slot.
                            loadInvitees();
                        }


                    });
        }


    }

    /**
     * An item with null data is the empty slot: it hides the name and shows a white plus icon on
     * themeColor. A member shows its nickname and its image, or the default avatar when the image
     * URL is null. Both views are looked up on every bind, and each is skipped if the layout lacks
     * it.
     */
    @Override
    public void bindViewHolder(ListItem<MemberSummaryDto> item, int layoutRes, FlexibleAdapter<IFlexible> adapter, ListItem.ItemViewHolder holder, int position, List<Object> payloads) {
        MemberSummaryDto member = (MemberSummaryDto) Optional.ofNullable(item).map(ListItem::getData).orElse(null);
        CircularImageView avatarImg = (CircularImageView) holder.itemView.findViewById(R.id.ico_img);
        TextView memberNameTv = (com.velsavex.view.TextView) holder.itemView.findViewById(R.id.name_tv);

        if (member != null) {
            if (memberNameTv != null) {
                memberNameTv.setVisibility(View.VISIBLE);
                memberNameTv.setText(member.getNickname());
            }
            if (avatarImg != null) {
                // Reset to white because a recycled holder may still carry the theme-colour
                // background of an empty slot.
                avatarImg.setBackgroundColor(getAppResources().getColor(R.color.white));
                if (member.getImageUrl() != null)
                    ImageLoader.load(this, member.getImageUrl(), avatarImg);
                else
                    avatarImg.setImageDrawable(PriceFormatter.getDefaultAvatar(this));
            }
        } else {
            // An empty slot shows a plus icon on the theme colour
            if (avatarImg != null) {
                IconicsDrawable plusIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_plus);
                plusIcon.sizeRes(R.dimen.image_icon_size_small);
                plusIcon.colorRes(R.color.white);
                plusIcon.paddingRes(R.dimen.item_spaces_normal);
                avatarImg.setImageDrawable(plusIcon);
                avatarImg.setBackgroundColor(themeColor);
            }
            if (memberNameTv != null) {
                memberNameTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void unbindViewHolder(ListItem item, int layoutRes, FlexibleAdapter adapter, ListItem.ItemViewHolder holder, int position) {

    }

    /**
     * Request code 28 is the friend-list screen started from onItemClick. A successful return
     * means the invitees may have changed, so the grid is reloaded; other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 28 && resultCode == RESULT_OK) {
            loadInvitees();
        }

    }

    /**
     * Non-hosts get no action. The position is mapped to its item's data, and null data means the
     * plus slot. Always returns false.
     */
    @Override
    public boolean onItemClick(View view, int pos) {
        if (isHost) {

            MemberSummaryDto invitee = Optional.ofNullable(adapter).map(a -> a.getItem(pos)).map(ListItem::getData).orElse(null);
            if (invitee == null) {
                // The empty slot opens the friend list to invite more members
                Intent intent = new Intent(this, FriendListActivity.class);
                // Free places left for the friend list: maxShare minus the current items. The host
                // is not in the list, so the plus slot stands in for the host in the count. With
                // maxShare 5 and two invitees the grid holds three items, so quota is 2 and
                // multiple is true.
                mShareInfoWrapper.quota = mShareInfoWrapper.maxShare - Optional.ofNullable(adapter).map(FlexibleAdapter::getCurrentItems).map(List::size).orElse(0);
                // True only when more than one place is free.
                mShareInfoWrapper.multiple = mShareInfoWrapper.quota > 1;
                intent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(mShareInfoWrapper));
                intent.putExtra("THEME_COLOR", themeColor);
                intent.putExtra("TITLE", getString(R.string.share_ticket));
                startActivityForResult(intent, 28);

            } else {


                // Removal happens only after the user confirms. The invitee captured here is the
                // one passed to cancelShare.
                confirmDialog.showConfirmDialog(this, getString(R.string.share_cancel_share), (d, w) -> {
                    cancelShare(invitee);
                });
            }
        }


        return false;
    }

    /**
     * Falls back to the default avatar when the host has no image URL.
     */
    private void bindHost(MemberSummaryDto host) {
        if (host.getImageUrl() != null)
            ImageLoader.load(this, host.getImageUrl(), icoImg);
        else
            icoImg.setImageDrawable(PriceFormatter.getDefaultAvatar(this));

        nameTv.setText(host.getNickname());
    }

    /**
     * Queries the invitee list for the current ticket and rebuilds the grid. Nothing happens when
     * the service type, reference ID or token is missing. The previous query is unsubscribed
     * first, so an older reply cannot overwrite a newer one.
     */
    private void loadInvitees() {

        unsubscribe(inviteeSubscription);
        if (mShareInfoWrapper != null) {
            String serviceType = Optional.ofNullable(mShareInfoWrapper).map(w -> w.serviceType).map(Enum::name).orElse(null);
            String refId = Optional.ofNullable(mShareInfoWrapper).map(w -> w.refId).orElse(null);
            String token = Optional.ofNullable(appSettings).map(PrefKeys::getToken).orElse(null);

            if (serviceType != null && refId != null && token != null) {
                inviteeSubscription = ticketApi.getTicketInvitees(serviceType, refId, token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<TicketInviteeListDto>>(this, false) {

                            @Override
                            public void onSuccess(GenericReplyData<TicketInviteeListDto> dto) {
                                if (dto.getPayload() != null) {
                                    MemberSummaryDto host = dto.getPayload().getHost();
                                    bindHost(host);

                                    // Recomputed on every load, so the host flag follows the
                                    // server's answer about who the host is.
                                    isHost = appSettings.get(PrefKeys.memberId).equals(host.getId());

                                    // Observable.from with no scheduler runs this mapping and the
                                    // toList callback synchronously on the main thread, inside
                                    // onSuccess.
                                    Observable.from(dto.getPayload().getInvitees())
                                            .map(i -> {
                                                ListItem<MemberSummaryDto> item = new ListItem<>();
                                                item.setLayoutRes(R.layout.item_share_list);
                                                item.setData(i);
                                                item.setBinder(ShareTicketActivity.this);
                                                return item;
                                            })
                                            .toList()
                                            .subscribe(list -> {

                                                // The host is not among the invitees, so one is
                                                // added for the count; two invitees give 3.
                                                int currentVol = 1 + list.size();
                                                if (mShareInfoWrapper != null) {
                                                    // A plus slot is added only while there are fewer
                                                    // than maxShare - 1 invitees. With maxShare 4, two
                                                    // invitees get a slot, while three fill the ticket
                                                    // and get none.
                                                    if (isHost && list.size() < mShareInfoWrapper.maxShare - 1) {
                                                        ListItem<MemberSummaryDto> item = new ListItem<>();
                                                        item.setLayoutRes(R.layout.item_share_list);
                                                        item.setData(null);
                                                        item.setBinder(ShareTicketActivity.this);
                                                        list.add(item);
                                                    }
                                                }

                                                if (adapter != null)
                                                    adapter.updateDataSet(list);

                                                if (shareFormColumn != null) {
                                                    // Replaces the "--" placeholder set by initViews,
                                                    // for example with "3 / 4".
                                                    shareFormColumn.setInputText(String.format("%s / %s", currentVol, mShareInfoWrapper.maxShare));
                                                }
                                            });
                                }

                            }
                        });

            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views are bound before initViews writes into them, and
        // readIntentExtras must run before initViews because initViews reads mShareInfoWrapper
        // without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_ticket);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops both requests so their callbacks do not touch views after the activity is
        // destroyed.
        unsubscribe(inviteeSubscription);
        unsubscribe(cancelSubscription);
        super.onDestroy();
    }

    /**
     * Resets isHost and picks the theme colour, falling back to the ecoupon colour resource. The
     * share info comes from the SHARE_INFO_WRAPPER holder when present, otherwise from whatever
     * mShareInfoWrapper already holds, and finally from a new ShareInfoWrapper, so it is never
     * null afterwards.
     */
    @Override
    protected void readIntentExtras() {
        isHost = false;
        themeColor = getIntent().getIntExtra("THEME_COLOR", getAppResources().getColor(R.color.ecoupon));
        ShareInfoWrapper shareInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("SHARE_INFO_WRAPPER")).map(h -> (ShareInfoWrapper) h.getValue()).orElse(mShareInfoWrapper);

        if (shareInfoWrapper != null)
            mShareInfoWrapper = shareInfoWrapper;
        else {
            mShareInfoWrapper = new ShareInfoWrapper();
        }
    }

    /**
     * Fills the header from the share info, skipping null texts and any max of zero or less. With
     * maxShare 6 the count reads "-- / 6" until the invitees load. The host image starts as the
     * default avatar.
     */
    @Override
    protected void initViews() {
        String time = mShareInfoWrapper.timeSession;

        if (time != null)
            dateFormColumn.setInputText(time);

        String rest = mShareInfoWrapper.restName;

        if (rest != null)
            restFormColumn.setInputText(rest);

        int max = mShareInfoWrapper.maxShare;

        if (max > 0)
            shareFormColumn.setInputText(String.format("%s / %s", "--", max));

        icoImg.setImageDrawable(PriceFormatter.getDefaultAvatar(this));

        setupRecyclerView();

    }


    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Builds an empty adapter and a five-column grid with no item animator, then starts the first
     * load. The adapter must exist before the reply arrives, because loadInvitees skips the update
     * when the adapter is null.
     */
    private void setupRecyclerView() {

        adapter = new FlexibleAdapter<>(null);

        adapter.addListener(this);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

            }
        });


        int numColumn = 5;

        shareListRecyclerView.setLayoutManager(new SmoothScrollGridLayoutManager(getContext(), numColumn));
        shareListRecyclerView.setAdapter(adapter);
        shareListRecyclerView.setItemAnimator(null);


        FlexibleItemDecoration decoration = new FlexibleItemDecoration(getContext());
        decoration.withOffset(numColumn);
        decoration.withEdge(true);

        shareListRecyclerView.addItemDecoration(decoration);

        loadInvitees();


    }


}
