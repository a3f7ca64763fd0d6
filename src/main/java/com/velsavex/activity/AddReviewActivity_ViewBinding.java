/*
 * Connects AddReviewActivity's fields to views in its inflated layout. These include the header
 * showing the rest icon, name and address, the photo list, the review text box, recording and
 * audio playback controls, the action and sentiment buttons, and a TriangleImageView. unbind later
 * releases them all.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AudioPlayerView;
import com.velsavex.view.RecordingView;
import com.velsavex.view.TriangleImageView;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class AddReviewActivity_ViewBinding implements Unbinder {
  private AddReviewActivity target;

  @UiThread
  public AddReviewActivity_ViewBinding(AddReviewActivity target, View source) {
    // The target is kept only so unbind can find the activity whose fields it must null.
    this.target = target;

    // Each of the fourteen lookups throws if its id is missing or the view has a different type. A
    // layout without any of these views fails here, before the activity can use it.
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_recycler_view, "field 'photoRecyclerView'", RecyclerView.class);
    target.reviewContentEt = Utils.findRequiredViewAsType(source, R.id.review_content_et, "field 'reviewContentEt'", EditText.class);
    target.recorderView = Utils.findRequiredViewAsType(source, R.id.recording_view, "field 'recorderView'", RecordingView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.audioPlayerView = Utils.findRequiredViewAsType(source, R.id.audio_player_view, "field 'audioPlayerView'", AudioPlayerView.class);
    target.deleteAudioBtn = Utils.findRequiredViewAsType(source, R.id.delete_audio_btn, "field 'deleteAudioBtn'", IconicsImageButton.class);
    target.audioPlayerLayout = Utils.findRequiredViewAsType(source, R.id.audio_player_layout, "field 'audioPlayerLayout'", ConstraintLayout.class);
    target.recorderContainer = Utils.findRequiredViewAsType(source, R.id.recorder_container, "field 'recorderContainer'", ViewGroup.class);
    target.sentimentBtn = Utils.findRequiredViewAsType(source, R.id.sentiment_btn, "field 'sentimentBtn'", ImageButton.class);
    target.dummySeekBar = Utils.findRequiredViewAsType(source, R.id.dummy_seek_bar, "field 'dummySeekBar'", TriangleImageView.class);
  }

  /**
   * CallSuper requires any subclass binding that overrides unbind to call this version, so these
   * fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddReviewActivity target = this.target;
    // Clearing the stored target before the fields makes a second unbind fail fast rather than
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer holds views from the released layout.
    target.headerRestInfoLayout = null;
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.photoRecyclerView = null;
    target.reviewContentEt = null;
    target.recorderView = null;
    target.actionBtn = null;
    target.audioPlayerView = null;
    target.deleteAudioBtn = null;
    target.audioPlayerLayout = null;
    target.recorderContainer = null;
    target.sentimentBtn = null;
    target.dummySeekBar = null;
  }
}
