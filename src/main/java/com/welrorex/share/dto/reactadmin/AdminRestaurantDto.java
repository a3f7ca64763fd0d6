/*
 * Extends RestaurantDto with administration-side data: an id, thumbnail and picture lists, a
 * searchable flag, an aigensId, an update timestamp and a qrCode list of AdminUrlMapDto. The added
 * accessors only read or write their own field, storing and returning list references without
 * copying.
 */
package com.welrorex.share.dto.reactadmin;

import com.welrorex.share.dto.RestaurantDto;

import java.time.LocalDateTime;
import java.util.List;

public class AdminRestaurantDto extends RestaurantDto {
    private static final long serialVersionUID = 2880955607564899007L;

	private String id;
    
    private List<ReactAdminPictureDto> thumbnails;
    
    private List<ReactAdminPictureDto> pictures;
    
    /**
     * Boxed Boolean, so it has three states: null when never set, true or false.
     */
    private Boolean searchable;
    
    private String aigensId;
    
    private LocalDateTime updateTimestamp;
    
    /**
     * Holds a list, not a single code: null, empty or many entries are all possible.
     */
    private List<AdminUrlMapDto> qrCode;
    
    public AdminRestaurantDto() {
	}

	public String getAigensId() {
		return aigensId;
	}
	public String getId() {
		return id;
	}
	public List<ReactAdminPictureDto> getPictures() {
		return pictures;
	}
	public List<AdminUrlMapDto> getQrCode() {
		return qrCode;
	}
    public Boolean getSearchable() {
		return searchable;
	}
    public List<ReactAdminPictureDto> getThumbnails() {
		return thumbnails;
	}

    public LocalDateTime getUpdateTimestamp() {
		return updateTimestamp;
	}
    
    public void setAigensId(String aigensId) {
		this.aigensId = aigensId;
	}
    public void setId(String id) {
		this.id = id;
	}
    public void setPictures(List<ReactAdminPictureDto> pictures) {
		this.pictures = pictures;
	}
    public void setQrCode(List<AdminUrlMapDto> qrCode) {
		this.qrCode = qrCode;
	}
    
    public void setSearchable(Boolean searchable) {
		this.searchable = searchable;
	}
    public void setThumbnails(List<ReactAdminPictureDto> thumbnails) {
		this.thumbnails = thumbnails;
	}
    public void setUpdateTimestamp(LocalDateTime updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}
}
