/*
 * Connects FriendListActivity's eleven view fields to views found by id under a source view and
 * clears them on unbind. Every lookup is required, so the bound hierarchy must contain each id
 * with a matching view type.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class FriendListActivity_ViewBinding implements Unbinder {
  private FriendListActivity target;

  @UiThread
  public FriendListActivity_ViewBinding(FriendListActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the found view is not the requested type, naming
    // the field in the message.
    target.addFriendBtn = Utils.findRequiredViewAsType(source, R.id.add_friend_btn, "field 'addFriendBtn'", ActionButton.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", ActionButton.class);
    target.friendListRecyclerView = Utils.findRequiredViewAsType(source, R.id.friend_list_recycler_view, "field 'friendListRecyclerView'", RecyclerView.class);
    target.keywordClearIv = Utils.findRequiredViewAsType(source, R.id.keyword_clear_iv, "field 'keywordClearIv'", IconicsImageView.class);
    target.keywordInputLayout = Utils.findRequiredViewAsType(source, R.id.keyword_input_layout, "field 'keywordInputLayout'", LinearLayout.class);
    // keywordInput is bound as an AppCompatAutoCompleteTextView, so the field must be declared
    // with that type or a supertype.
    target.keywordInput = Utils.findRequiredViewAsType(source, R.id.keyword_input, "field 'keywordInput'", AppCompatAutoCompleteTextView.class);
    target.shareExternalLayout = Utils.findRequiredViewAsType(source, R.id.share_external_layout, "field 'shareExternalLayout'", LinearLayout.class);
    target.shareExternalIconIv = Utils.findRequiredViewAsType(source, R.id.share_external_icon_iv, "field 'shareExternalIconIv'", CircularImageView.class);
    target.shareExternalTv = Utils.findRequiredViewAsType(source, R.id.share_external_tv, "field 'shareExternalTv'", TextView.class);
    target.friendCountTv = Utils.findRequiredViewAsType(source, R.id.friend_count_tv, "field 'friendCountTv'", TextView.class);
    // Lookups run in order, so a missing id stops binding partway and leaves the later fields
    // unset.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListActivity target = this.target;
    // Clearing target before the fields means a repeated unbind throws instead of nulling them
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The same eleven fields are set to null, so the activity must not touch these views after
    // unbind until it binds again.
    target.addFriendBtn = null;
    target.confirmBtn = null;
    target.friendListRecyclerView = null;
    target.keywordClearIv = null;
    target.keywordInputLayout = null;
    target.keywordInput = null;
    target.shareExternalLayout = null;
    target.shareExternalIconIv = null;
    target.shareExternalTv = null;
    target.friendCountTv = null;
    target.swipeRefreshLayout = null;
  }
}
