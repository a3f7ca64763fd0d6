/*
 * Saves and restores the activity's campaign product wrapper field through a Bundle with the
 * generated Icepick helper, chaining to the base activity's helper; restore reads this field and
 * then delegates, while save delegates first and then writes it.
 */
package com.velsavex.activity;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

public class CampaignProductFormActivity$$Icepick<T extends com.velsavex.activity.CampaignProductFormActivity>
        extends VelsavexActivity$$Icepick<T>
{
    private static final icepick.Injector.Helper H;
    private static final java.util.Map<String, icepick.Bundler<?>> BUNDLERS = new java.util.HashMap();

    static
    {
        H = new icepick.Injector.Helper("com.velsavex.activity.CampaignProductFormActivity$$Icepick.", BUNDLERS);
    }


    @Override
    public void restore(final T target, final android.os.Bundle state)
    {
        // A null bundle means there is nothing to restore, so the field keeps whatever value it
        // already holds.
        if (state == null)
        {
            return;
        }
        target.mCampaignProductInfoWrapper = (com.velsavex.model.custom.CampaignProductInfoWrapper) H.getSerializable(state, "mCampaignProductInfoWrapper");
        super.restore(target, state);
    }

    @Override
    public void save(final T target, final android.os.Bundle state)
    {
        super.save(target, state);
        H.putSerializable(state, "mCampaignProductInfoWrapper", target.mCampaignProductInfoWrapper);
    }
}
