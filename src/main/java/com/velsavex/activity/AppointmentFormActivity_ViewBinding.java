/*
 * Binds the appointment form screen's views after the parent form binding runs, and clears them on
 * unbind. Nine of the lookups are optional and leave the field null when the layout has no such
 * id. The body layout is the only required lookup. unbind clears these fields, then the parent's,
 * and may run only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class AppointmentFormActivity_ViewBinding extends FormActivity_ViewBinding {
  private AppointmentFormActivity target;

  @UiThread
  public AppointmentFormActivity_ViewBinding(AppointmentFormActivity target, View source) {
    super(target, source);

    this.target = target;

    target.surnameFormColumn = Utils.findOptionalViewAsType(source, R.id.surname_form_column, "field 'surnameFormColumn'", FormColumn.class);
    target.titleFormColumn = Utils.findOptionalViewAsType(source, R.id.title_form_column, "field 'titleFormColumn'", FormColumn.class);
    target.countryCodeFormColumn = Utils.findOptionalViewAsType(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findOptionalViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.emailFormColumn = Utils.findOptionalViewAsType(source, R.id.email_form_column, "field 'emailFormColumn'", FormColumn.class);
    target.remarksFormColumn = Utils.findOptionalViewAsType(source, R.id.remarks_form_column, "field 'remarksFormColumn'", FormColumn.class);
    target.descTv = Utils.findOptionalViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
    target.dateTimeFormColumn = Utils.findOptionalViewAsType(source, R.id.date_time_form_column, "field 'dateTimeFormColumn'", FormColumn.class);
    target.groupFormColumn = Utils.findOptionalViewAsType(source, R.id.group_form_column, "field 'groupFormColumn'", FormColumn.class);
    // Being required, this lookup throws if the layout has no body_layout, rather than leaving the
    // field null.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AppointmentFormActivity target = this.target;
    // Dropping the target on the first call makes any later unbind throw here instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surnameFormColumn = null;
    target.titleFormColumn = null;
    target.countryCodeFormColumn = null;
    target.phoneFormColumn = null;
    target.emailFormColumn = null;
    target.remarksFormColumn = null;
    target.descTv = null;
    target.dateTimeFormColumn = null;
    target.groupFormColumn = null;
    target.bodyLayout = null;

    super.unbind();
  }
}
