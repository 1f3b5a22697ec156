/*
 * Holds one int position, given at construction and readable or replaceable through its getter and
 * setter.
 */
package com.samsung.retailexperience.services.ui.view.samsungpay;

public class PayOnCardClicked {

    private int position;

    public PayOnCardClicked(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
