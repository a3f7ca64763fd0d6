/*
 * Returns the ticket tab to its unselected look when run: it shrinks the icon to the ultra-small
 * size, drops its lift, collapses the white background circle to zero scale, and swaps in the grey
 * outline icon from the tab's fragment.
 */
package com.velsavex.activity;

import com.velsavex.R;
import com.velsavex.fragment.base.BaseFragment;
import com.mikepenz.iconics.view.IconicsImageView;

class CollapseTabAnimation implements Runnable
{
    final TabTitleView tabTitle;
    final int position;

    CollapseTabAnimation(TabTitleView tabTitle, int position)
    {
        this.tabTitle = tabTitle;
        this.position = position;
    }

    @Override
    public void run()
    {
        final IconicsImageView icon = tabTitle.tabItem.findViewById(R.id.tab_icon_iv);

        // The scale factor is the target size divided by the current icon height, so a 12px target
        // on a 24px-high icon gives 0.5.
        float scaleSize = tabTitle.activity.getAppResources().getDimension(R.dimen.image_icon_size_ultra_small)/icon.getHeight();
        icon.animate().scaleX(scaleSize).scaleY(scaleSize).translationY(0).setDuration(200).start();

        tabTitle.background.animate().scaleX(0).scaleY(0).setDuration(150).start();
        icon.getIcon().colorRes(R.color.secondary_text);
        icon.getIcon().icon(((BaseFragment) tabTitle.adapter.getItem(position)).getIconSvg());
    }
}
