/*
 * Binds seven optional form rows of the takeaway form screen into its activity's fields on top of
 * the parent form binding, and nulls them again on unbind. A row that is absent from the layout
 * becomes null instead of raising an error.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class TakeawayFormActivity_ViewBinding extends FormActivity_ViewBinding {
  private TakeawayFormActivity target;

  @UiThread
  public TakeawayFormActivity_ViewBinding(TakeawayFormActivity target, View source) {
    super(target, source);

    this.target = target;

    target.timeFormColumn = Utils.findOptionalViewAsType(source, R.id.time_form_column, "field 'timeFormColumn'", FormColumn.class);
    target.addressFormColumn = Utils.findOptionalViewAsType(source, R.id.address_form_column, "field 'addressFormColumn'", FormColumn.class);
    target.countryCodeFormColumn = Utils.findOptionalViewAsType(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findOptionalViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.emailFormColumn = Utils.findOptionalViewAsType(source, R.id.email_form_column, "field 'emailFormColumn'", FormColumn.class);
    target.remarksFormColumn = Utils.findOptionalViewAsType(source, R.id.remarks_form_column, "field 'remarksFormColumn'", FormColumn.class);
    target.tableNumberFormColumn = Utils.findOptionalViewAsType(source, R.id.table_number_form_column, "field 'tableNumberFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    TakeawayFormActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeFormColumn = null;
    target.addressFormColumn = null;
    target.countryCodeFormColumn = null;
    target.phoneFormColumn = null;
    target.emailFormColumn = null;
    target.remarksFormColumn = null;
    target.tableNumberFormColumn = null;

    // The parent binding is cleared after this class's own fields.
    super.unbind();
  }
}
