package com.xyz.masalabox.core;

/**
 * The host activity's side of MasalaBoxDialogBox's buttons.
 */
public interface IDialogFragment {
	/**
	 * messageID names the dialog that was answered; messageObject is passed back with it.
	 */
	void onPositiveClick(String messageID, String messageObject);

	void onNegativeClick(String messageID, String messageObject);

	void onOKClicked(String messageID, String messageObject);
}
