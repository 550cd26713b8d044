/*
 * Callbacks from DialogShow buttons: confirm passes back the tag, cancel passes nothing.
 */
package com.pelnolin.app.interfaceUtils;

public interface DialogInterface {
	public void SuccessDialog(int requestTag);
	public void FailedDialog();

}
