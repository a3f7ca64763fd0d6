/*
 * Raises the ticket tab into its selected look when run: it switches the icon to the black checked
 * variant, scales it to the small icon size while lifting it 15 pixels, and grows the background
 * circle.
 */
package com.velsavex.activity;

import com.velsavex.R;
import com.velsavex.fragment.base.BaseFragment;

class ExpandTabAnimation implements Runnable
{
    final TabTitleView tabTitle;
    final int position;

    ExpandTabAnimation(TabTitleView tabTitle, int position)
    {
        this.tabTitle = tabTitle;
        this.position = position;
    }

    @Override
    public void run()
    {
        tabTitle.icon.getIcon().colorRes(R.color.black);
        tabTitle.icon.getIcon().icon(((BaseFragment) tabTitle.adapter.getItem(position)).getCheckedIconSvg());
        float scaleSize = tabTitle.activity.getAppResources().getDimension(R.dimen.image_icon_size_small)/tabTitle.icon.getHeight();
        float heightOfVector = tabTitle.activity.getAppResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
        // The background grows to 1.3 times the navigation bar height. With a 56px bar and a
        // 56px-high circle, the factor is 1.3.
        float backgroundScaleSize = 1.3f * heightOfVector /tabTitle.background.getHeight();
        tabTitle.icon.animate().scaleX(scaleSize).scaleY(scaleSize).translationY(-15).setDuration(200).start();
        tabTitle.background.animate().scaleX(backgroundScaleSize).scaleY(backgroundScaleSize).setDuration(200).start();
    }
}
