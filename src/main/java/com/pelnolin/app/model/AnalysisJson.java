/*
 * Holds one parsed server reply: a status flag, an optional single result string, and a list of
 * failure codes under the singular key failCode.
 */
package com.pelnolin.app.model;

import java.util.List;

public class AnalysisJson {

	/**
	 * result : 解析Json返回给我们的单个值（如果有）
	 * failCode : [1000014,1000015]
	 * status : true
	 */

	private String result;
	/**
	 * The key here is failCode, not the failCodes that the list replies use.
	 */
	private List<Integer> failCode;
	private boolean status;

	public void setResult(String result) {
		this.result = result;
	}

	public void setFailCode(List<Integer> failCode) {
		this.failCode = failCode;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public List<Integer> getFailCode() {
		return failCode;
	}

	public boolean isStatus() {
		return status;
	}
}
