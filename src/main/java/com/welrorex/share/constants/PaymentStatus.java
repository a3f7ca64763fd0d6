package com.welrorex.share.constants;

/**
 * Three payment status codes, A, C and N, without other data.
 */
public enum PaymentStatus {

	A, C, N
}
