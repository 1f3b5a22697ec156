package com.samsung.retailexperience.services.ui.view.samsungpay;

/**
 * Event for when the pin code is verified
 */

public class PayOnPinVerified extends PayBaseEvent {

	public PayOnPinVerified() {
		super();
	}
}
