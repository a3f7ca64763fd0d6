/*
 * Binds the detail screen's twelve form columns to views by id after the parent binding has bound
 * its own fields, and clears them again on unbind. Every lookup is optional: a column that the
 * inflated layout lacks is set to null instead of failing, which is why the activity checks each
 * column for null. unbind clears this class's fields before the parent's and may run only once per
 * binding.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class AppointmentDetailActivity_ViewBinding extends TableActivity_ViewBinding {
  private AppointmentDetailActivity target;

  @UiThread
  public AppointmentDetailActivity_ViewBinding(AppointmentDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup also checks that the found view is a FormColumn; the quoted field name is used
    // only in error messages.
    target.dateTimeFormColumn = Utils.findOptionalViewAsType(source, R.id.date_time_form_column, "field 'dateTimeFormColumn'", FormColumn.class);
    target.selectionFormColumn = Utils.findOptionalViewAsType(source, R.id.selection_form_column, "field 'selectionFormColumn'", FormColumn.class);
    target.optionFormColumn = Utils.findOptionalViewAsType(source, R.id.option_form_column, "field 'optionFormColumn'", FormColumn.class);
    target.surnameFormColumn = Utils.findOptionalViewAsType(source, R.id.surname_form_column, "field 'surnameFormColumn'", FormColumn.class);
    target.titleFormColumn = Utils.findOptionalViewAsType(source, R.id.title_form_column, "field 'titleFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findOptionalViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.emailFormColumn = Utils.findOptionalViewAsType(source, R.id.email_form_column, "field 'emailFormColumn'", FormColumn.class);
    target.remarksFormColumn = Utils.findOptionalViewAsType(source, R.id.remarks_form_column, "field 'remarksFormColumn'", FormColumn.class);
    target.labelFormColumn = Utils.findOptionalViewAsType(source, R.id.label_form_column, "field 'labelFormColumn'", FormColumn.class);
    target.chargePriceFormColumn = Utils.findOptionalViewAsType(source, R.id.charge_price_form_column, "field 'chargePriceFormColumn'", FormColumn.class);
    target.ticketStatusFormColumn = Utils.findOptionalViewAsType(source, R.id.ticket_status_form_column, "field 'ticketStatusFormColumn'", FormColumn.class);
    target.merchantFormColumn = Utils.findOptionalViewAsType(source, R.id.merchant_form_column, "field 'merchantFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    AppointmentDetailActivity target = this.target;
    // A second unbind fails here, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTimeFormColumn = null;
    target.selectionFormColumn = null;
    target.optionFormColumn = null;
    target.surnameFormColumn = null;
    target.titleFormColumn = null;
    target.phoneFormColumn = null;
    target.emailFormColumn = null;
    target.remarksFormColumn = null;
    target.labelFormColumn = null;
    target.chargePriceFormColumn = null;
    target.ticketStatusFormColumn = null;
    target.merchantFormColumn = null;

    super.unbind();
  }
}
