package com.welrorex.share.constants;

/**
 * Error kinds each carrying an integer code; none are declared.
 */
public enum ErrorType {

	;

	private final int errorCode;

	ErrorType(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
