/*
 * Binds the six optional banquet form columns of BanquetTicketActivity from a view tree after the
 * parent binding has handled the inherited views, and clears them again on unbind.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class BanquetTicketActivity_ViewBinding extends TicketActivity_ViewBinding {
  private BanquetTicketActivity target;

  @UiThread
  public BanquetTicketActivity_ViewBinding(BanquetTicketActivity target, View source) {
    super(target, source);

    this.target = target;

    // Optional lookups leave a field null when its id is not in the tree, which is why the
    // activity null-checks each column before using it.
    target.dateFormColumn = Utils.findOptionalViewAsType(source, R.id.date_form_column, "field 'dateFormColumn'", FormColumn.class);
    target.typeFormColumn = Utils.findOptionalViewAsType(source, R.id.type_form_column, "field 'typeFormColumn'", FormColumn.class);
    target.remarkFormColumn = Utils.findOptionalViewAsType(source, R.id.remark_form_column, "field 'remarkFormColumn'", FormColumn.class);
    target.nameFormColumn = Utils.findOptionalViewAsType(source, R.id.name_form_column, "field 'nameFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findOptionalViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.statusFormColumn = Utils.findOptionalViewAsType(source, R.id.status_form_column, "field 'statusFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    BanquetTicketActivity target = this.target;
    // A second unbind is rejected. Otherwise the target reference is dropped first, then these
    // fields are cleared, and the parent's bindings are cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateFormColumn = null;
    target.typeFormColumn = null;
    target.remarkFormColumn = null;
    target.nameFormColumn = null;
    target.phoneFormColumn = null;
    target.statusFormColumn = null;

    super.unbind();
  }
}
