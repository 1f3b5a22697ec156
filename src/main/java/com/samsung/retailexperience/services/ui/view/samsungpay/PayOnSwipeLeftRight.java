package com.samsung.retailexperience.services.ui.view.samsungpay;

/**
 * Event for swiping the pay pager left/right
 */

public class PayOnSwipeLeftRight extends PayBaseEvent {

	public PayOnSwipeLeftRight() {
		super();
	}
}
