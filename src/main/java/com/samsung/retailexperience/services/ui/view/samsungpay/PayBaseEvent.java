package com.samsung.retailexperience.services.ui.view.samsungpay;

/**
 * Basic event class for Samsung Pay views, carrying an optional custom message
 */

public class PayBaseEvent {

	private String customMessage;

	public PayBaseEvent() {
	}

	public PayBaseEvent(String customMessage) {
		this.customMessage = customMessage;
	}

	public void setCustomMessage(String customMessage) {
		this.customMessage = customMessage;
	}

	public String getCustomMessage() {
		return customMessage;
	}

}
