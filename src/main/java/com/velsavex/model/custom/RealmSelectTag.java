/*
 * Converts a select tag, a code and name pair, between the shared DTO and a Realm model; each
 * direction returns a new object filled by copying same-named properties.
 */
package com.velsavex.model.custom;

import com.welrorex.share.dto.SelectTagDto;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import jodd.bean.BeanCopy;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@RealmClass
@Getter
@Setter
@NoArgsConstructor
public class RealmSelectTag implements RealmModel {

    private String code;
    private String name;

    public static RealmSelectTag fromSelectTagDto(SelectTagDto from) {
        RealmSelectTag to = new RealmSelectTag();
        BeanCopy.beans(from, to).copy();
        return to;
    }

    public static SelectTagDto toSelectTagDto(RealmSelectTag from) {
        SelectTagDto to = new SelectTagDto();
        BeanCopy.beans(from, to).copy();
        return to;
    }
}
