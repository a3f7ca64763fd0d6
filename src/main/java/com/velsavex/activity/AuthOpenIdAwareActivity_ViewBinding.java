/*
 * Binds and clears the optional WeChat button of an AuthOpenIdAwareActivity. The constructor looks
 * the view up by id and tolerates its absence, which leaves the field null; unbind nulls the field
 * and may run only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class AuthOpenIdAwareActivity_ViewBinding implements Unbinder {
  private AuthOpenIdAwareActivity target;

  @UiThread
  public AuthOpenIdAwareActivity_ViewBinding(AuthOpenIdAwareActivity target, View source) {
    this.target = target;

    target.wechatAuthButton = Utils.findOptionalViewAsType(source, R.id.wechat_auth_button, "field 'wechatAuthButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthOpenIdAwareActivity target = this.target;
    // A second call finds target already cleared by the first and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatAuthButton = null;
  }
}
