/*
 * Connects the views of a DateTimePickerActivity layout to its fields, and later clears them.
 * Fifteen views are required, and the lookup fails when any of them is absent. The three header
 * image views are optional and are left null when the layout has no such id. unbind() releases all
 * eighteen fields and can run only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class DateTimePickerActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind(), which marks the binding as cleared.
     */
    private DateTimePickerActivity target;

    @UiThread
    public DateTimePickerActivity_ViewBinding(DateTimePickerActivity target, View source) {
        this.target = target;

        target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
        target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
        target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", MaterialCalendarView.class);
        target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
        target.bodyContentLayout = Utils.findRequiredViewAsType(source, R.id.body_content_layout, "field 'bodyContentLayout'", LinearLayout.class);
        target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", ScrollView.class);
        target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
        // This must be a FormColumn, because the activity reads its EditText and validates it.
        target.timeFormColumn = Utils.findRequiredViewAsType(source, R.id.time_form_column, "field 'timeFormColumn'", FormColumn.class);
        target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", FrameLayout.class);
        target.calendarWarningMessageTv = Utils.findRequiredViewAsType(source, R.id.calendar_warning_message_tv, "field 'calendarWarningMessageTv'", TextView.class);
        // Optional lookups return null instead of failing, which matches the @Nullable marks on
        // these fields in the activity.
        target.headerImageIv = Utils.findOptionalViewAsType(source, R.id.header_image_iv, "field 'headerImageIv'", ImageView.class);
        target.headerImageLayout = Utils.findOptionalViewAsType(source, R.id.header_image_layout, "field 'headerImageLayout'", ConstraintLayout.class);
        target.headerImageDescriptionTv = Utils.findOptionalViewAsType(source, R.id.header_image_description_tv, "field 'headerImageDescriptionTv'", TextView.class);
    }

    /**
     * Subclasses that override this must call super. The target is cleared first, so a second call
     * throws. Afterwards every bound field, optional ones included, is null, and any later use of
     * them by the activity will fail.
     */
    @CallSuper
    @Override
    public void unbind() {
        DateTimePickerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.restIcon = null;
        target.restNameTv = null;
        target.restAddressTv = null;
        target.titleTv = null;
        target.calendarView = null;
        target.actionBtn = null;
        target.inputLayout = null;
        target.bodyContentLayout = null;
        target.bodyLayout = null;
        target.footerLayout = null;
        target.rootLayout = null;
        target.headerLayout = null;
        target.timeFormColumn = null;
        target.headerRestInfoLayout = null;
        target.calendarWarningMessageTv = null;
        target.headerImageIv = null;
        target.headerImageLayout = null;
        target.headerImageDescriptionTv = null;
    }
}
