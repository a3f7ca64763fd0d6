/*
 * Saves and restores ActionListActivity's two @State fields, tutorialTicketId and
 * mNotificationActionList, in the instance-state Bundle through Icepick's Injector.Helper. Save
 * writes the parent saver's fields first and then these two. Restore returns early on a null
 * Bundle, which leaves the fields untouched on a fresh start.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.NotificationActionListDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ActionListActivity$$Icepick<T extends ActionListActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H
      = new Injector.Helper("com.velsavex.activity.ActionListActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.tutorialTicketId = H.getString(state, "tutorialTicketId");
    // The cast requires this entry to hold a NotificationActionListDto, which is how save writes
    // it.
    target.mNotificationActionList = (NotificationActionListDto) H.getSerializable(state, "mNotificationActionList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "tutorialTicketId", target.tutorialTicketId);
    H.putSerializable(state, "mNotificationActionList", target.mNotificationActionList);
  }
}
