package com.velsavex.fragment.dialog;

import com.velsavex.fragment.base.BaseDialogFragment;
import com.velsavex.view.ActionButton;

/**
 * Holds only the confirm button, which its view binding fills and clears.
 */
public class TakeawayDeliveryDialog extends BaseDialogFragment {

    ActionButton confirmButton;

    // This dialog provides no injection; calling it fails.
    @Override
    protected void injectDependencies() {
        throw new AbstractMethodError();
    }
}
