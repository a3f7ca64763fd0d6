/*
 * Looks up six views of ShareTicketActivity by ID in the given source view and stores them in its
 * fields. findRequiredViewAsType fails if a view is absent or of the wrong type, and names the
 * field in its message. unbind clears the same fields and can run only once: it nulls its target
 * and throws on a second call.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;
import com.mikhaellopez.circularimageview.CircularImageView;

public class ShareTicketActivity_ViewBinding implements Unbinder {
  private ShareTicketActivity target;

  @UiThread
  public ShareTicketActivity_ViewBinding(ShareTicketActivity target, View source) {
    this.target = target;

    target.icoImg = Utils.findRequiredViewAsType(source, R.id.ico_img, "field 'icoImg'", CircularImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.dateFormColumn = Utils.findRequiredViewAsType(source, R.id.date_form_column, "field 'dateFormColumn'", FormColumn.class);
    target.restFormColumn = Utils.findRequiredViewAsType(source, R.id.rest_form_column, "field 'restFormColumn'", FormColumn.class);
    target.shareFormColumn = Utils.findRequiredViewAsType(source, R.id.share_form_column, "field 'shareFormColumn'", FormColumn.class);
    target.shareListRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_list_recycler_view, "field 'shareListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the check above instead of clearing the
    // fields again.
    this.target = null;

    target.icoImg = null;
    target.nameTv = null;
    target.dateFormColumn = null;
    target.restFormColumn = null;
    target.shareFormColumn = null;
    target.shareListRecyclerView = null;
  }
}
