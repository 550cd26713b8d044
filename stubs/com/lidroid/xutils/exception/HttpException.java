/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which no registry here serves:
 * a small working replacement with only the members that the app calls.
 */
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status, or 0 where no answer came. */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
