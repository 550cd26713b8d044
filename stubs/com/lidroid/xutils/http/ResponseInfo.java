/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which no registry here serves:
 * a small working replacement with only the members that the app calls.
 */
package com.lidroid.xutils.http;

/** The answer of a request: its body. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
