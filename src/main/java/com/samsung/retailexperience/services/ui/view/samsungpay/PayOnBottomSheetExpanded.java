package com.samsung.retailexperience.services.ui.view.samsungpay;

/**
 * Event for when the Samsung Pay bottom sheet is expanded
 */

public class PayOnBottomSheetExpanded extends PayBaseEvent {

	public PayOnBottomSheetExpanded() {
		super();
	}
}
