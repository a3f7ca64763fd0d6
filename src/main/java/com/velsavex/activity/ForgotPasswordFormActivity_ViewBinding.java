/*
 * Extends the FormActivity binding, so the two password columns are looked up alongside the base
 * views and cleared before the base fields on unbind.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class ForgotPasswordFormActivity_ViewBinding extends FormActivity_ViewBinding {
    private ForgotPasswordFormActivity target;

    @UiThread
    public ForgotPasswordFormActivity_ViewBinding(ForgotPasswordFormActivity target, View source) {
        super(target, source);

        this.target = target;

        // Optional lookups: the columns stay null when absent, as on the first bind before the
        // form layout has been moved into the window.
        target.passwordFormColumn = Utils.findOptionalViewAsType(source, R.id.password_form_column, "field 'passwordFormColumn'", FormColumn.class);
        target.confirmPasswordFormColumn = Utils.findOptionalViewAsType(source, R.id.confirm_password_form_column, "field 'confirmPasswordFormColumn'", FormColumn.class);
    }

    @Override
    public void unbind() {
        ForgotPasswordFormActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordFormColumn = null;
        target.confirmPasswordFormColumn = null;

        super.unbind();
    }
}
