/*
 * Holds only a private TAG set to the class's simple name.
 */
package com.alvoro.retail.video.util;

public class RetailVideoConst {

	static final private String TAG = RetailVideoConst.class.getSimpleName();
	
}
