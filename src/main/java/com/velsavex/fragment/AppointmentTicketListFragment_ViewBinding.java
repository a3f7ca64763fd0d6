/*
 * Binds the appointment ticket list fragment's recycler view and swipe-refresh layout from an
 * inflated view, on top of the parent binding that handles the shared ticket-list views. The
 * constructor runs the parent binding first and then looks up each required view by id. unbind
 * clears this class's fields before handing off to the parent, and it may run only once per
 * binding.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

/**
 * Appointment ticket list fragment view binding.
 */
public class AppointmentTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private AppointmentTicketListFragment target;

  @UiThread
  public AppointmentTicketListFragment_ViewBinding(AppointmentTicketListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.appointmentTicketRecyclerView = Utils.findRequiredViewAsType(source, R.id.ticket_recycler_view, "field 'appointmentTicketRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AppointmentTicketListFragment target = this.target;
    // A second unbind call fails here because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appointmentTicketRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
