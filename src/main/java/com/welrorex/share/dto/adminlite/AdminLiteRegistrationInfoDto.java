/*
 * Holds the details of one admin-lite registration as a plain mutable bean: callers build it with
 * the no-argument constructor, fill it through setters, and read values back through getters or
 * print the whole record with toString. No setter validates or converts its argument, so whatever
 * is passed, including null, is stored and returned unchanged. The class defines no equals or
 * hashCode, so two instances holding the same values still compare as different objects. Unlike
 * the merchant DTOs beside it, it does not implement Serializable.
 */
package com.welrorex.share.dto.adminlite;

import java.time.LocalDateTime;

public class AdminLiteRegistrationInfoDto {

	private String contactPerson;
    private String contactPersonPosition;
    private String contactPhone;
    private String email;
    private String enAddress;
    private String enName;
	/**
	 * Each image field except imageRest is paired with a LocalDateTime field of the same stem plus
	 * Timestamp. The setters keep no link between the two, so updating an image string leaves its
	 * timestamp as it was until the caller sets that as well.
	 */
	private String imageArtwork;
	/**
	 * LocalDateTime carries no zone or offset, so a reader must know which zone the writer used.
	 */
	private LocalDateTime imageArtworkTimestamp;
	private String imageBr;
	private LocalDateTime imageBrTimestamp;
	private String imageChequebook;
	private LocalDateTime imageChequebookTimestamp;
    private String imageLicence;
    private LocalDateTime imageLicenceTimestamp;
    /**
     * imageRest is the only image field with no timestamp partner.
     */
    private String imageRest;
    private String lang;
    private String phone;
    private String queueSetting;
    private String tcAddress;
    private String tcName;

    /**
     * No other constructor is declared, so every field starts null until its setter is called.
     */
    public AdminLiteRegistrationInfoDto() {
    }

    public String getContactPerson() {
        return this.contactPerson;
    }
    
    public String getContactPersonPosition() {
        return this.contactPersonPosition;
    }
    
    public String getContactPhone() {
        return this.contactPhone;
    }
    
    public String getEmail() {
        return this.email;
    }
    
    public String getEnAddress() {
        return this.enAddress;
    }
    
    public String getEnName() {
        return this.enName;
    }

	public String getImageArtwork() {
		return imageArtwork;
	}

	public LocalDateTime getImageArtworkTimestamp() {
		return imageArtworkTimestamp;
	}

	public String getImageBr() {
        return this.imageBr;
    }
    
	public LocalDateTime getImageBrTimestamp() {
        return this.imageBrTimestamp;
    }

	public String getImageChequebook() {
		return imageChequebook;
	}

	public LocalDateTime getImageChequebookTimestamp() {
		return imageChequebookTimestamp;
	}

	public String getImageLicence() {
		return imageLicence;
	}

	public LocalDateTime getImageLicenceTimestamp() {
		return imageLicenceTimestamp;
	}

	public String getImageRest() {
        return this.imageRest;
    }

	public String getLang() {
        return this.lang;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getQueueSetting() {
        return this.queueSetting;
    }

    public String getTcAddress() {
        return this.tcAddress;
    }

    public String getTcName() {
        return this.tcName;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactPersonPosition(String contactPersonPosition) {
        this.contactPersonPosition = contactPersonPosition;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnAddress(String enAddress) {
        this.enAddress = enAddress;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

	public void setImageArtwork(String imageArtwork) {
		this.imageArtwork = imageArtwork;
	}

	public void setImageArtworkTimestamp(LocalDateTime imageArtworkTimestamp) {
		this.imageArtworkTimestamp = imageArtworkTimestamp;
	}

	public void setImageBr(String imageBr) {
        this.imageBr = imageBr;
    }

	public void setImageBrTimestamp(LocalDateTime imageBrTimestamp) {
        this.imageBrTimestamp = imageBrTimestamp;
    }

	public void setImageChequebook(String imageChequebook) {
		this.imageChequebook = imageChequebook;
	}

	public void setImageChequebookTimestamp(LocalDateTime imageChequebookTimestamp) {
		this.imageChequebookTimestamp = imageChequebookTimestamp;
	}

	public void setImageLicence(String imageLicence) {
		this.imageLicence = imageLicence;
	}

	public void setImageLicenceTimestamp(LocalDateTime imageLicenceTimestamp) {
		this.imageLicenceTimestamp = imageLicenceTimestamp;
	}
	
	public void setImageRest(String imageRest) {
        this.imageRest = imageRest;
    }

	public void setLang(String lang) {
        this.lang = lang;
    }
	
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQueueSetting(String queueSetting) {
        this.queueSetting = queueSetting;
    }
    
    public void setTcAddress(String tcAddress) {
        this.tcAddress = tcAddress;
    }
    
    public void setTcName(String tcName) {
        this.tcName = tcName;
    }
    
    @Override
    public String toString() {
        // Prints all twenty fields, in a different order from their declaration, and string
        // concatenation renders unset fields as the word null. For example, with only enName set
        // to "A", the text begins "AdminLiteRegistrationInfoDto [enName=A, tcName=null,
        // enAddress=null" and ends "lang=null]". A new field has to be added here by hand, or it
        // will not appear in the output.
        return "AdminLiteRegistrationInfoDto [enName=" + enName + ", tcName=" + tcName + ", enAddress=" 
                + enAddress + ", tcAddress=" + tcAddress + ", phone=" + phone + ", email=" + email
                + ", contactPerson=" + contactPerson + ", contactPhone=" + contactPhone + ", contactPersonPosition="
                + contactPersonPosition + ", imageRest=" + imageRest + ", imageBr=" + imageBr
                + ", imageBrTimestamp=" + imageBrTimestamp + ", imageLicence=" + imageLicence 
                + ", imageLicenceTimestamp=" + imageLicenceTimestamp
				+ ", imageArtwork=" + imageArtwork + ", imageArtworkTimestamp=" + imageArtworkTimestamp
				+ ", imageChequebook=" + imageChequebook + ", imageChequebookTimestamp=" + imageChequebookTimestamp
				+ ", queueSetting=" + queueSetting + ", lang=" + lang + "]";
    }
}
