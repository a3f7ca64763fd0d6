/*
 * Adds the QR code overlay progress bar to the ticket binding for a TakeawayTicketActivity. The
 * parent binds its views first, and unbind clears this field before handing over to the parent.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.velsavex.R;

public class TakeawayTicketActivity_ViewBinding extends TicketActivity_ViewBinding {
  private TakeawayTicketActivity target;

  public TakeawayTicketActivity_ViewBinding(TakeawayTicketActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookup: the bind fails if this id is absent or not a ProgressBar.
    target.ticketQrCodeOverlayProgress = Utils.findRequiredViewAsType(source, R.id.ticket_qr_code_overlay_progress, "field 'ticketQrCodeOverlayProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TakeawayTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketQrCodeOverlayProgress = null;

    // The parent unbind runs after this class has cleared its own field.
    super.unbind();
  }
}
