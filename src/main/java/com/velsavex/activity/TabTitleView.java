/*
 * Reacts to the tab indicator's select and deselect calls for one tab, holding that tab's views
 * and the shared adapter. The ticket tab is animated by posting ExpandTabAnimation or
 * CollapseTabAnimation, which read these fields directly. Other tabs only swap the icon and the
 * text color. Selection also marks the pager's current fragment as visible to the user.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.R;
import com.velsavex.adapter.FragmentListAdapter;
import com.velsavex.fragment.base.BaseFragment;
import com.velsavex.view.BadgeTitleView;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.Optional;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

class TabTitleView implements IPagerTitleView
{
    final HomeActivity activity;
    final BadgeTitleView tabItem;
    final IconicsImageView icon;
    final FragmentListAdapter adapter;
    final View background;
    final TextView title;

    TabTitleView(HomeActivity activity, BadgeTitleView tabItem, IconicsImageView icon, FragmentListAdapter adapter, View background, TextView title)
    {
        this.activity = activity;
        this.tabItem = tabItem;
        this.icon = icon;
        this.adapter = adapter;
        this.background = background;
        this.title = title;
    }

    /**
     * Scroll progress is ignored; only the final select and deselect calls change the tab.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) { }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) { }

    @Override
    public void onSelected(int index, int totalCount)
    {
        // Posting queues the animation on the tab view's message queue instead of running it
        // inside the indicator callback. The ticket tab's title color is not changed here.
        if (index == activity.ticketTabIndex)
            tabItem.postDelayed(new ExpandTabAnimation(this, index), 0L);
        else
        {
            icon.getIcon().colorRes(R.color.primary_text);
            icon.getIcon().icon(((BaseFragment) adapter.getItem(index)).getCheckedIconSvg());
            title.setTextColor(activity.getAppResources().getColor(R.color.primary_text));
        }

        // trigger user visibility for the destination fragment
        Fragment destinationFragment = Optional.ofNullable(activity.fragmentPager)
                .map(ViewPager::getCurrentItem)
                .map(fragmentIndex -> (Fragment) Optional.ofNullable(adapter)
                        .map(adapterInstance -> adapterInstance.getItem(fragmentIndex))
                        .orElse(null))
                .orElse(null);
        if (destinationFragment != null && !destinationFragment.getUserVisibleHint())
        {
            destinationFragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount)
    {
        // Mirrors onSelected: the ticket tab collapses by animation, and the other tabs return to
        // the outline icon and the secondary text color.
        if (index == activity.ticketTabIndex)
            tabItem.postDelayed(new CollapseTabAnimation(this, index), 0L);
        else
        {
            icon.getIcon().colorRes(R.color.secondary_text);
            icon.getIcon().icon(((BaseFragment) adapter.getItem(index)).getIconSvg());
            title.setTextColor(activity.getAppResources().getColor(R.color.secondary_text));
        }
    }
}
