/*
 * Callback with no arguments and no result, run on confirmation.
 */
package com.nornedor.plus.info;

public interface OnConfirmListener {

	void onConfirm();
}
