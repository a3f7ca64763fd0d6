/*
 * Connects the activity's view fields to views in its layout and clears them again. The
 * constructor finds each required view by id in the source view and casts it to the field's type,
 * failing with the quoted field name if the view is missing or of the wrong type. unbind works
 * only once: it drops its own target reference first and throws on any later call.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.RecyclerView;

public class ExpressTicketVoucherGroupListActivity_ViewBinding implements Unbinder {
  private ExpressTicketVoucherGroupListActivity target;

  @UiThread
  public ExpressTicketVoucherGroupListActivity_ViewBinding(
      ExpressTicketVoucherGroupListActivity target, View source) {
    this.target = target;

    target.expressTicketVoucherGroupRecyclerView = Utils.findRequiredViewAsType(source, R.id.express_ticket_voucher_group_recycler_view, "field 'expressTicketVoucherGroupRecyclerView'", RecyclerView.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressTicketVoucherGroupListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields is what makes a second unbind throw instead
    // of running again.
    this.target = null;

    // Once these are null, the activity's posted runnables see null fields and skip their spinner
    // updates.
    target.expressTicketVoucherGroupRecyclerView = null;
    target.emptyListLayout = null;
    target.swipeRefreshLayout = null;
    target.toolbar = null;
    target.rightBtn = null;
  }
}
