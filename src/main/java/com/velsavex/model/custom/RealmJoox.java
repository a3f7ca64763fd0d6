/*
 * Stores JooxDto's fields in a Realm-managed object, with static converters both ways. Both
 * directions use jodd BeanCopy, which copies properties by matching name, so these field names
 * must stay aligned with the DTO's properties.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.JooxDto;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import jodd.bean.BeanCopy;

@RealmClass
public class RealmJoox implements RealmModel {

    private String jooxPlaylistId;
    private String jooxDescText;
    private String jooxButtonText;
    private String jooxActivityId;

    public static RealmJoox fromJooxDto(JooxDto jooxDto) {
        RealmJoox joox = new RealmJoox();
        // Properties with no same-named counterpart are not copied, and their fields stay null.
        BeanCopy.beans(jooxDto, joox).copy();
        return joox;
    }

    public static JooxDto toJooxDto(RealmJoox joox) {
        JooxDto dto = new JooxDto();
        // Builds a new DTO each time, so changes to the returned object do not touch this record.
        BeanCopy.beans(joox, dto).copy();
        return dto;
    }

    public String getJooxActivityId() {
        return jooxActivityId;
    }

    public String getJooxButtonText() {
        return jooxButtonText;
    }

    public String getJooxDescText() {
        return jooxDescText;
    }

    public String getJooxPlaylistId() {
        return jooxPlaylistId;
    }

    public void setJooxActivityId(String jooxActivityId) {
        this.jooxActivityId = jooxActivityId;
    }

    public void setJooxButtonText(String jooxButtonText) {
        this.jooxButtonText = jooxButtonText;
    }

    public void setJooxDescText(String jooxDescText) {
        this.jooxDescText = jooxDescText;
    }

    public void setJooxPlaylistId(String jooxPlaylistId) {
        this.jooxPlaylistId = jooxPlaylistId;
    }
}
