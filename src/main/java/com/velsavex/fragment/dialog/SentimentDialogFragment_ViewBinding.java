/*
 * Assigns the two view fields of SentimentDialogFragment from the inflated layout and clears them
 * again. Each lookup goes by id and expected class and fails if the view is missing. unbind works
 * once, because it nulls target first and a second call then throws.
 */
package com.velsavex.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.mikepenz.iconics.view.IconicsImageButton;

public class SentimentDialogFragment_ViewBinding implements Unbinder {
  private SentimentDialogFragment target;

  @UiThread
  public SentimentDialogFragment_ViewBinding(SentimentDialogFragment target, View source) {
    this.target = target;

    // Throws if close_btn is absent or not an IconicsImageButton, naming the field in the message.
    target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", IconicsImageButton.class);
    target.sentimentRecyclerView = Utils.findRequiredViewAsType(source, R.id.sentiment_recycler_view, "field 'sentimentRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentimentDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeBtn = null;
    target.sentimentRecyclerView = null;
  }
}
