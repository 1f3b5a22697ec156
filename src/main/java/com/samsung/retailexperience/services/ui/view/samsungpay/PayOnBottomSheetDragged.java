package com.samsung.retailexperience.services.ui.view.samsungpay;

/**
 * Event for when the Samsung Pay bottom sheet is being dragged
 */

public class PayOnBottomSheetDragged extends PayBaseEvent {

	public PayOnBottomSheetDragged() {
		super();
	}
}
