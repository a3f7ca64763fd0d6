/*
 * Binds the profile columns of form_user_profile onto UserProfileFormActivity after the superclass
 * has bound the FormActivity fields, and clears them again in unbind. Each column is looked up as
 * optional, so a layout without one of these ids leaves that field null instead of failing. unbind
 * works once; a second call throws IllegalStateException because target was nulled by the first.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

/** Adds the profile columns of form_user_profile to the FormActivity bindings. */
public class UserProfileFormActivity_ViewBinding extends FormActivity_ViewBinding {
  private UserProfileFormActivity target;

  @UiThread
  public UserProfileFormActivity_ViewBinding(UserProfileFormActivity target, View source) {
    // The superclass binds its own fields first, so these columns are set on an activity whose
    // FormActivity fields already exist.
    super(target, source);
    this.target = target;

    target.nicknameFormColumn = Utils.findOptionalViewAsType(source, R.id.nickname_form_column, "field 'nicknameFormColumn'", FormColumn.class);
    target.bioFormColumn = Utils.findOptionalViewAsType(source, R.id.bio_form_column, "field 'bioFormColumn'", FormColumn.class);
    target.genderFormColumn = Utils.findOptionalViewAsType(source, R.id.gender_form_column, "field 'genderFormColumn'", FormColumn.class);
    target.birthdayFormColumn = Utils.findOptionalViewAsType(source, R.id.birthday_form_column, "field 'birthdayFormColumn'", FormColumn.class);
    target.ageGroupFormColumn = Utils.findOptionalViewAsType(source, R.id.age_group_form_column, "field 'ageGroupFormColumn'", FormColumn.class);
    target.averageDineFormColumn = Utils.findOptionalViewAsType(source, R.id.average_dine_form_column, "field 'averageDineFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    UserProfileFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind hit the check above. The
    // FormActivity fields are left to super.unbind, which runs after this class's own columns are
    // cleared.
    this.target = null;

    target.nicknameFormColumn = null;
    target.bioFormColumn = null;
    target.genderFormColumn = null;
    target.birthdayFormColumn = null;
    target.ageGroupFormColumn = null;
    target.averageDineFormColumn = null;

    super.unbind();
  }
}
