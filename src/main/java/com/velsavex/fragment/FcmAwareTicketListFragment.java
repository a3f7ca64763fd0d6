/*
 * Base for ticket list fragments that reload when a TicketUpdateEvent for their service type
 * arrives on the ticket event bus. The bus is registered in onViewCreated and unregistered in
 * onDestroyView, so events are handled only while a view exists. An event received while this page
 * or its parent fragment is not visible sets needsRefresh, and setUserVisibleHint reloads once
 * both are visible again; the e-coupon subclass clears the flag after a load. showEmptyStateWith
 * drives the shared empty-state panel, and openServiceLanding pushes a landing page onto the back
 * stack.
 */
package com.velsavex.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velsavex.R;
import com.velsavex.adapter.TicketListAdapter;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.mikepenz.iconics.IconicsDrawable;
import com.welrorex.share.constants.ServiceType;

import java.util.Optional;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import javax.inject.Inject;
import javax.inject.Named;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public abstract class FcmAwareTicketListFragment extends BaseFragment {

    @Inject @Named("TICKET_UPDATE_EVENT_BUS") EventBus ticketEventBus;

    /**
     * Optional in the layout, so each use checks for null.
     */
    @Nullable TextView emptyListTv;
    @Nullable IconicsImageView emptyListIv;
    @Nullable ViewGroup emptyListLayout;
    @Nullable IconicsImageView moreIv;

    protected Subscription subscription;
    /**
     * Set when an update event arrives while hidden; read by setUserVisibleHint.
     */
    protected boolean needsRefresh = false;

    protected abstract ServiceType getServiceType();
    protected abstract void reloadTickets();

    /**
     * Shorthand with no custom icon or tap action; passing the refreshing string selects the
     * loading branch of showEmptyStateWith.
     */
    protected void showEmptyState(FlexibleAdapter adapter, String msg) {
        showEmptyStateWith(adapter, msg, null, null);
    }

    @Override
    public void onDestroyView() {
        unregisterEventBus(ticketEventBus, this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTicketStatusUpdateEvent(TicketUpdateEvent event) {
        if (event.getType() != null) {
            if (getServiceType() == event.getType()) {
                // Both this page and its parent must report visible; a null parent also defers the
                // reload.
                if (getUserVisibleHint() && getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
                    reloadTickets();
                } else {
                    needsRefresh = true;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerEventBus(ticketEventBus, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads a deferred update once visible; the check matches the event handler's, so a
        // fragment with no parent never reloads here.
        if (needsRefresh && getUserVisibleHint() &&
                getParentFragment() != null && getParentFragment().getUserVisibleHint()) {
            reloadTickets();
        }
    }

    protected void showEmptyStateWith(FlexibleAdapter adapter, String msg, @Nullable Drawable displayIcon, @Nullable View.OnClickListener onClickListener) {
        if (emptyListLayout != null) {
            // The message text picks the branch: the refreshing string always shows the panel with
            // a refresh icon and a reload tap, whatever the adapter holds.
            if (getString(R.string.refreshing).equals(msg)) {
                emptyListLayout.setVisibility(View.VISIBLE);
                emptyListLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        reloadTickets();
                    }
                });

                if (emptyListIv != null) {
                    emptyListIv.setImageDrawable(null);
                    emptyListIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_refresh));
                }
                if (emptyListTv != null) {
                    emptyListTv.setText(msg);
                }
            } else {
                // Emptiness is decided from the first item only. A null adapter, a null first
                // item, an EmptyItemMarker or an item_view_stub row counts as empty; any other
                // first item hides the panel and removes its tap action.
                Optional<IFlexible> chain = Optional.ofNullable(adapter)
                        .map(adapter1 -> adapter1.getItem(0));
                boolean showEmptyState = !chain.isPresent() || chain.get() instanceof TicketListAdapter.EmptyItemMarker || chain.get().getLayoutRes() == R.layout.item_view_stub;
                if (showEmptyState) {
                    emptyListLayout.setVisibility(View.VISIBLE);
                    // A caller's listener replaces the default tap action; without one, tapping
                    // reloads.
                    if (onClickListener != null) {
                        emptyListLayout.setOnClickListener(onClickListener);
                    } else {
                        emptyListLayout.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                reloadTickets();
                            }
                        });
                    }
                    if (emptyListIv != null) {
                        // Without a caller icon the default empty icon is shown, after any
                        // drawable set by an earlier call is cleared.
                        if (displayIcon != null) {
                            emptyListIv.setImageDrawable(displayIcon);
                        } else {
                            emptyListIv.setImageDrawable(null);
                            emptyListIv.setIcon(new IconicsDrawable(getContext(), SvgFont.Icon.svg_empty));
                        }
                    }
                    if (emptyListTv != null) {
                        emptyListTv.setText(msg);
                    }
                } else {
                    emptyListLayout.setVisibility(View.GONE);
                    emptyListLayout.setOnClickListener(null);
                }
            }
        }
    }

    public void openServiceLanding(ServiceType serviceType, @Nullable String initialSearch) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        LandingFragment landingFragment = null;
        // Only RACK_PRODUCT receives initialSearch; ECOUPON and every other type get a plain
        // LandingFragment.
        switch (serviceType) {
            case RACK_PRODUCT:
                landingFragment = ProductLandingFragment.newInstance(serviceType, initialSearch);
                break;
            case ECOUPON:
                landingFragment = LandingFragment.newInstance(serviceType);
                break;
            default:
                landingFragment = LandingFragment.newInstance(serviceType);
                break;
        }

        if (landingFragment != null) {
            landingFragment.setFragmentTitle(getString(R.string.nav_home));
            landingFragment.setIconSvg(SvgFont.Icon.svg_home.getName());
            // The fragment's hash code names both the fragment tag and the back-stack entry, so
            // Back removes this landing page.
            String tag = String.valueOf(landingFragment.hashCode());
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_left_in, R.anim.fade_left_out, R.anim.fade_right_in, R.anim.fade_right_out);
            // add keeps the current fragment underneath; the four animations are enter, exit, pop
            // enter and pop exit.
            fragmentTransaction.add(R.id.fragment_container, landingFragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        }
    }
}
