/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which no registry here serves:
 * a small working replacement with only the members that the app calls.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

/** The body parameters of a request, in the order they were added. */
public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
