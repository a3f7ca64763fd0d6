/*
 * Binds the thirteen optional form rows of the takeaway detail screen from a view tree into the
 * activity's fields, after the parent binding has bound its own fields. Unbinding nulls those same
 * fields and then unbinds the parent. A row that is missing from the layout becomes null instead
 * of raising an error, so the activity checks each row for null.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class TakeawayDetailActivity_ViewBinding extends TableActivity_ViewBinding {
  /**
   * Activity that is being bound; it is held only until unbind, and null afterwards marks the
   * binding as cleared.
   */
  private TakeawayDetailActivity target;

  @UiThread
  public TakeawayDetailActivity_ViewBinding(TakeawayDetailActivity target, View source) {
    // Runs first so that the parent's fields are bound before this class's rows.
    super(target, source);

    this.target = target;

    target.restRefCodeFormColumn = Utils.findOptionalViewAsType(source, R.id.rest_ref_code_form_column, "field 'restRefCodeFormColumn'", FormColumn.class);
    target.labelFormColumn = Utils.findOptionalViewAsType(source, R.id.label_form_column, "field 'labelFormColumn'", FormColumn.class);
    target.takeawayTypeFormColumn = Utils.findOptionalViewAsType(source, R.id.takeaway_type_form_column, "field 'takeawayTypeFormColumn'", FormColumn.class);
    target.addressFormColumn = Utils.findOptionalViewAsType(source, R.id.address_form_column, "field 'addressFormColumn'", FormColumn.class);
    target.pickupDateTimeFormColumn = Utils.findOptionalViewAsType(source, R.id.pickup_date_time_form_column, "field 'pickupDateTimeFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findOptionalViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.emailFormColumn = Utils.findOptionalViewAsType(source, R.id.email_form_column, "field 'emailFormColumn'", FormColumn.class);
    target.chargePriceFormColumn = Utils.findOptionalViewAsType(source, R.id.charge_price_form_column, "field 'chargePriceFormColumn'", FormColumn.class);
    target.createDateTimeFormColumn = Utils.findOptionalViewAsType(source, R.id.create_date_time_form_column, "field 'createDateTimeFormColumn'", FormColumn.class);
    target.chargeMerchantRefIdFormColumn = Utils.findOptionalViewAsType(source, R.id.charge_merchant_ref_id_form_column, "field 'chargeMerchantRefIdFormColumn'", FormColumn.class);
    target.ticketStatusFormColumn = Utils.findOptionalViewAsType(source, R.id.ticket_status_form_column, "field 'ticketStatusFormColumn'", FormColumn.class);
    target.remarksFormColumn = Utils.findOptionalViewAsType(source, R.id.remarks_form_column, "field 'remarksFormColumn'", FormColumn.class);
    target.tableNumberFormColumn = Utils.findOptionalViewAsType(source, R.id.table_number_form_column, "field 'tableNumberFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    TakeawayDetailActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restRefCodeFormColumn = null;
    target.labelFormColumn = null;
    target.takeawayTypeFormColumn = null;
    target.addressFormColumn = null;
    target.pickupDateTimeFormColumn = null;
    target.phoneFormColumn = null;
    target.emailFormColumn = null;
    target.chargePriceFormColumn = null;
    target.createDateTimeFormColumn = null;
    target.chargeMerchantRefIdFormColumn = null;
    target.ticketStatusFormColumn = null;
    target.remarksFormColumn = null;
    target.tableNumberFormColumn = null;

    // The parent is unbound last, which reverses the order used in the constructor.
    super.unbind();
  }
}
