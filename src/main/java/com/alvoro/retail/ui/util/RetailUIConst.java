/*
 * UI constants: a key for the arguments model, a no-animation value, and the directions a fragment
 * transaction can take.
 */
package com.alvoro.retail.ui.util;

public class RetailUIConst {

    public static final String ARGUMENTS_MODEL = "ARGUMENTS_MODEL";
    public static int NO_ANIMATION = -1;

    public enum TransactionDir {
        TRANSACTION_DIR_NONE,
        TRANSACTION_DIR_FORWARD,
        TRANSACTION_DIR_BACKWARD,
        TRANSACTION_DIR_FORWARD_ADD,
        TRANSACTION_DIR_BACKWARD_ADD,
    }
}
