/*
 * Binds a QueueLiveView's four view fields by looking up their ids in a source view, and unbind
 * sets them back to null. The constructor fails when a required view is missing or has the wrong
 * type, and the quoted text names the field in that error.
 */
package com.velsavex.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class QueueLiveView_ViewBinding implements Unbinder {
    private QueueLiveView target;

    @UiThread
    public QueueLiveView_ViewBinding(QueueLiveView target, View source) {
        this.target = target;

        target.queueLiveCodeNumberTv = Utils.findRequiredViewAsType(source, R.id.queue_live_code_number_tv, "field 'queueLiveCodeNumberTv'", TextView.class);
        target.queueLiveLastCallTimeTv = Utils.findRequiredViewAsType(source, R.id.queue_live_check_in_time_tv, "field 'queueLiveLastCallTimeTv'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QueueLiveView target = this.target;
        // Because target is nulled on the first unbind, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.queueLiveCodeNumberTv = null;
        target.queueLiveLastCallTimeTv = null;
        target.divider = null;
        target.rootLayout = null;
    }
}
