/*
 * Extends AdminRestaurantDto with name, address and ids fields while inheriting all its restaurant
 * fields; each added member is a bare getter or setter.
 */
package com.welrorex.share.dto.reactadmin;

public class AdminRestaurantFilterDto extends AdminRestaurantDto {
    private static final long serialVersionUID = 2880955607564899007L;
    
    private String name;
    private String address;
    private String[] ids;
   
	public String getAddress() {
		return address;
	}
	
	/**
	 * Returns the stored array itself, so writes to its elements change this object.
	 */
	public String[] getIds() {
		return ids;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	
	public void setName(String name) {
		this.name = name;
	}

   
}
