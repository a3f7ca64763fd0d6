/*
 * Binds ReservationDetailActivity's seven optional form columns after the parent binding has bound
 * TableActivity's views. On unbind it clears them before the parent clears its own. Because the
 * lookups are optional, a missing id leaves that column null instead of failing. This lets the
 * activity use a layout that omits any of the columns.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class ReservationDetailActivity_ViewBinding extends TableActivity_ViewBinding {
  private ReservationDetailActivity target;

  @UiThread
  public ReservationDetailActivity_ViewBinding(ReservationDetailActivity target, View source) {
    // The parent binding runs first, so the table's own views are bound before these columns.
    super(target, source);

    this.target = target;

    target.labelFormColumn = Utils.findOptionalViewAsType(source, R.id.label_form_column, "field 'labelFormColumn'", FormColumn.class);
    target.dateTimeFormColumn = Utils.findOptionalViewAsType(source, R.id.date_time_form_column, "field 'dateTimeFormColumn'", FormColumn.class);
    target.tableSizeFormColumn = Utils.findOptionalViewAsType(source, R.id.table_size_form_column, "field 'tableSizeFormColumn'", FormColumn.class);
    target.selectTagFormColumn = Utils.findOptionalViewAsType(source, R.id.select_tag_form_column, "field 'selectTagFormColumn'", FormColumn.class);
    target.chargePriceFormColumn = Utils.findOptionalViewAsType(source, R.id.charge_price_form_column, "field 'chargePriceFormColumn'", FormColumn.class);
    target.ecouponFormColumn = Utils.findOptionalViewAsType(source, R.id.ecoupon_form_column, "field 'ecouponFormColumn'", FormColumn.class);
    target.ticketStatusFormColumn = Utils.findOptionalViewAsType(source, R.id.ticket_status_form_column, "field 'ticketStatusFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    ReservationDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target makes a second unbind throw at the check above.
    this.target = null;

    target.labelFormColumn = null;
    target.dateTimeFormColumn = null;
    target.tableSizeFormColumn = null;
    target.selectTagFormColumn = null;
    target.chargePriceFormColumn = null;
    target.ecouponFormColumn = null;
    target.ticketStatusFormColumn = null;

    // The parent's fields are cleared after these, the reverse of the order used in the
    // constructor.
    super.unbind();
  }
}
