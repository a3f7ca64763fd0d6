/*
 * Wraps a payload with a numeric return code and two messages so callers can report success or
 * failure in one shape. The fluent success and fail methods mutate and return this same object, so
 * they can be chained onto a constructor call. Every fail overload first runs fail(Throwable) and
 * then overrides the code and systemMessage it set.
 */
package com.welrorex.share.dto;

import com.welrorex.share.constants.ErrorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Generic body info class. returnCode=0 normally indicate success, body class should provide it's value definition. */
public class GenericReplyData<T> {
	private T payload;
	/**
	 * Starts at -1, the same value fail sets, so a reply that never reaches success reads as a
	 * failure.
	 */
	private int returnCode = -1;
	private String message;
	private String systemMessage;
	/**
	 * Takes the exception text, and when that is null or empty falls back to toString, e.g. an
	 * exception built without a message yields just its class name.
	 */
	public GenericReplyData<T> fail(Throwable e) {
		setReturnCode(-1);
		
		setSystemMessage(e.getMessage());
		if ((getSystemMessage() == null) || "".equals(getSystemMessage())) {
			setSystemMessage(e.toString());
		}
		return this;
	}
	public String getMessage() {
		return message;
	}
	public T getPayload() {
		return payload;
	}
	public int getReturnCode() {
		return returnCode;
	}
	public String getSystemMessage() {
		return systemMessage;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPayload(T payload) {
		this.payload = payload;
	}
	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	public void setSystemMessage(String systemMessage) {
		this.systemMessage = systemMessage;
	}
	/**
	 * Leaves message untouched, so text set earlier survives a success.
	 */
	public GenericReplyData<T> success(T payload) {
		setReturnCode(0);
		setSystemMessage("SUCCESS");
		setPayload(payload);
		return this;
	}
	@Override
	public String toString() {
		return "GenericReplyData [returnCode=" + returnCode + ", message=" + message + ", systemMessage="
				+ systemMessage + ", payload=" + payload + "]";
	}
	
	
	//--- CONSTRUCTORS ---------------------------------------------------------
	
	public GenericReplyData() {
	}
	public GenericReplyData(int returnCode, String message, String systemMessage, T payload) {
		super();
		this.returnCode = returnCode;
		this.message = message;
		this.systemMessage = systemMessage;
		this.payload = payload;
	}
	

	//--- INNER HELPER FUNCTIONS -----------------------------------------------

	public void setSystemMessage(List<String> list) {
		// Stores the list's toString form, e.g. a list of "E1" and "retry" becomes "[E1, retry]";
		// a null list throws NullPointerException.
		this.systemMessage = list.toString();
	}
	/**
	 * Keeps the payload but lets the caller pick any code, including a non-zero one.
	 */
	public GenericReplyData<T> success(T t, int debugError) {
		setReturnCode(debugError);
		setSystemMessage("SUCCESS");
		setPayload(t);
		return this;
	}
	public GenericReplyData<T> fail(Exception e, int debugError) {
		fail(e);
		setReturnCode(debugError);
		return this;
	}
	public GenericReplyData<T> fail(Exception e, ErrorType errorType) {
		fail(e);
		// Replaces the exception text written by fail(e) with the error type's string, so the
		// exception message is not kept.
		setSystemMessage(errorType.toString());
		setReturnCode(errorType.getErrorCode());
		return this;
	}
	public GenericReplyData<T> fail(Exception e, ErrorType errorType, String suggestMessage) {
		fail(e);
		List<String> list = new ArrayList<>();
		list.add(errorType.toString());
		list.add(suggestMessage);
		setSystemMessage(list);
		setReturnCode(errorType.getErrorCode());
		return this;
	}
	public GenericReplyData<T> fail(Exception e, ErrorType errorType, List<String> suggestMessageList) {
		fail(e);
		// The error type goes first, then each suggestion in the given order; a null
		// suggestMessageList throws NullPointerException at addAll.
		List<String> list = new ArrayList<>(Arrays.asList(errorType.toString()));
		list.addAll((suggestMessageList));
		setSystemMessage(list);
		setReturnCode(errorType.getErrorCode());
		return this;
	}
	
	
	
}
