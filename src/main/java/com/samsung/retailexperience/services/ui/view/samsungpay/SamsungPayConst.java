/*
 * Shared constants: string keys whose values equal their names, timeout values paired by name with
 * some of those keys, and one mutable process-wide flag.
 */
package com.samsung.retailexperience.services.ui.view.samsungpay;

public class SamsungPayConst {
    /**
     * Keys without a _TIMEOUT partner below, such as SHOW_PAY_PIN_VIEW or SHOW_DEAL_VIEW, have no
     * timeout defined here.
     */
    public static final String APP_LAUNCH = "APP_LAUNCH";
    public static final String SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    public static final String CARD_VERIFICATION = "CARD_VERIFICATION";
    public static final String OTHER_OPTIONS_COACH_MARK = "OTHER_OPTIONS_COACH_MARK";
    public static final String TAP_MEMBERSHIPS = "TAP_MEMBERSHIPS";
    public static final String SHOW_MEMBERSHIPS_LIST = "SHOW_MEMBERSHIPS_LIST";
    public static final String REGAL_CROWN_DETAIL = "REGAL_CROWN_DETAIL";
    public static final String TRANSACTION_ANIM = "TRANSACTION_ANIM";
    public static final String SHOW_PAY_PIN_VIEW = "SHOW_PAY_PIN_VIEW";
    public static final String SHOW_GIFT_CARDS_VIEW = "SHOW_GIFT_CARDS_VIEW";
    public static final String SHOW_DEAL_VIEW = "SHOW_DEAL_VIEW";
    public static final String SHOW_PROMO_VIEW = "SHOW_PROMO_VIEW";
    public static final String GO_BACK_COACH_MARK = "GO_BACK_COACH_MARK";
    public static final String SHOW_TRANSACTION_ANIM = "SHOW_TRANSACTION_ANIM";
    public static final String SWIPE_UP = "SWIPE_UP";
    public static final String SWIPE_LEFT_RIGHT = "SWIPE_LEFT_RIGHT";
    public static final String SWIPE_UP_AGAIN_COACH_MARK = "SWIPE_UP_AGAIN_COACH_MARK";

    /**
     * Each timeout is named after one key above plus the _TIMEOUT suffix, so the key name leads to
     * its timeout.
     */
    public static final int APP_LAUNCH_TIMEOUT = 3000;
    public static final int CARD_VERIFICATION_TIMEOUT = 3000;
    public static final int OTHER_OPTIONS_COACH_MARK_TIMEOUT = 1500;
    public static final int TAP_MEMBERSHIPS_TIMEOUT = 1500;
    public static final int SHOW_MEMBERSHIPS_LIST_TIMEOUT = 1500;
    public static final int REGAL_CROWN_DETAIL_TIMEOUT = 1500;
    public static final int GO_BACK_COACH_MARK_TIMEOUT = 1500;
    public static final int SWIPE_UP_TIMEOUT = 1500;
    public static final int SWIPE_LEFT_RIGHT_TIMEOUT = 1500;
    public static final int SHOW_NOTIFICATION_TIMEOUT = 500;

    /**
     * Not final: any code can read or change this single static flag, and every user of the class
     * in the process sees the change until it is set again.
     */
    public static boolean IS_FIRST_TIME = true;
}
