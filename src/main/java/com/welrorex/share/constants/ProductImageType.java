package com.welrorex.share.constants;

public enum ProductImageType {
	
	SQUARE,RECTANGLE
	
	

}
