/*
 * Connects ReviewDetailActivity's view fields to the views of its layout. The constructor looks up
 * each id in the source view and casts the view to the field's type, and unbind clears every field
 * again. The fields cover the review header, its photo list, text and audio player, the reply,
 * report and visitor-count buttons, the reply input with its emoji and send buttons, and the reply
 * list inside a swipe-to-refresh layout. A missing id, or a view of another class, makes the
 * lookup fail and names the field in its message.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.vanniktech.emoji.EmojiEditText;
import com.velsavex.R;
import com.velsavex.view.AudioPlayerView;

public class ReviewDetailActivity_ViewBinding implements Unbinder {
  private ReviewDetailActivity target;

  @UiThread
  public ReviewDetailActivity_ViewBinding(ReviewDetailActivity target, View source) {
    this.target = target;

    // The root is bound as a CoordinatorLayout, so the view with the root_layout id has to be one.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CoordinatorLayout.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", LinearLayout.class);
    // The id here is appbar_layout, which does not follow the field's spelling.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.reviewInfoLayout = Utils.findRequiredViewAsType(source, R.id.review_info_layout, "field 'reviewInfoLayout'", ConstraintLayout.class);
    target.reviewUserIcon = Utils.findRequiredViewAsType(source, R.id.review_user_icon, "field 'reviewUserIcon'", CircularImageView.class);
    target.userTv = Utils.findRequiredViewAsType(source, R.id.user_tv, "field 'userTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.reviewSentimentIv = Utils.findRequiredViewAsType(source, R.id.review_sentiment_iv, "field 'reviewSentimentIv'", IconicsImageView.class);
    target.reviewPhotoRecyclerView = Utils.findRequiredViewAsType(source, R.id.review_photo_recyclerView, "field 'reviewPhotoRecyclerView'", RecyclerView.class);
    target.reviewTv = Utils.findRequiredViewAsType(source, R.id.review_tv, "field 'reviewTv'", TextView.class);
    // audioPlayerView comes from review_audio_player, an id that does not follow the field name.
    target.audioPlayerView = Utils.findRequiredViewAsType(source, R.id.review_audio_player, "field 'audioPlayerView'", AudioPlayerView.class);
    target.reviewReplyCountBtn = Utils.findRequiredViewAsType(source, R.id.review_reply_count_btn, "field 'reviewReplyCountBtn'", IconicsButton.class);
    target.reviewReportBtn = Utils.findRequiredViewAsType(source, R.id.review_report_btn, "field 'reviewReportBtn'", IconicsButton.class);
    target.reviewVisitorCountBtn = Utils.findRequiredViewAsType(source, R.id.review_visitor_count_btn, "field 'reviewVisitorCountBtn'", IconicsButton.class);
    target.userResponseLayout = Utils.findRequiredViewAsType(source, R.id.user_response_layout, "field 'userResponseLayout'", LinearLayout.class);
    target.replyToLayout = Utils.findRequiredViewAsType(source, R.id.reply_to_layout, "field 'replyToLayout'", RelativeLayout.class);
    target.replyToTv = Utils.findRequiredViewAsType(source, R.id.reply_to_tv, "field 'replyToTv'", TextView.class);
    target.cancelReplyBtn = Utils.findRequiredViewAsType(source, R.id.cancel_reply_btn, "field 'cancelReplyBtn'", IconicsImageButton.class);
    // Several fields are bound to ids with other names: bottomLayout to input_layout,
    // replyContentEt to content_et and, further down, replyInputLayout to user_response_layout_2.
    // Renaming one of these ids means changing it here as well.
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'bottomLayout'", ConstraintLayout.class);
    target.replyContentEt = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'replyContentEt'", EmojiEditText.class);
    target.emojiIconBtn = Utils.findRequiredViewAsType(source, R.id.emoji_icon_btn, "field 'emojiIconBtn'", IconicsImageButton.class);
    target.sendBtn = Utils.findRequiredViewAsType(source, R.id.send_btn, "field 'sendBtn'", IconicsImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.replyRecyclerView = Utils.findRequiredViewAsType(source, R.id.reply_recyclerView, "field 'replyRecyclerView'", RecyclerView.class);
    target.replyInputLayout = Utils.findRequiredViewAsType(source, R.id.user_response_layout_2, "field 'replyInputLayout'", ConstraintLayout.class);
    // reviewActionContainer accepts any ViewGroup, so its view class in the layout can change
    // without touching this lookup.
    target.reviewActionContainer = Utils.findRequiredViewAsType(source, R.id.review_action_container, "field 'reviewActionContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is taken and the field cleared first, so a second unbind throws instead of
    // clearing the activity's fields again.
    ReviewDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.bodyLayout = null;
    target.appBarLayout = null;
    target.reviewInfoLayout = null;
    target.reviewUserIcon = null;
    target.userTv = null;
    target.dateTv = null;
    target.reviewSentimentIv = null;
    target.reviewPhotoRecyclerView = null;
    target.reviewTv = null;
    target.audioPlayerView = null;
    target.reviewReplyCountBtn = null;
    target.reviewReportBtn = null;
    target.reviewVisitorCountBtn = null;
    target.userResponseLayout = null;
    target.replyToLayout = null;
    target.replyToTv = null;
    target.cancelReplyBtn = null;
    target.bottomLayout = null;
    target.replyContentEt = null;
    target.emojiIconBtn = null;
    target.sendBtn = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
    target.replyRecyclerView = null;
    target.replyInputLayout = null;
    target.reviewActionContainer = null;
  }
}
