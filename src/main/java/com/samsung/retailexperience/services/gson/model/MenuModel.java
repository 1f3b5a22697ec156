/*
 * Holds the ordered entries of a menu. toString puts each entry's text between bracket pieces
 * through appendString, and print logs it at debug level.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is a GSON Class to handle a Menu
 *
 */
public class MenuModel extends BaseModel implements Serializable {

    /**
     * Starts as an empty list, and the null check in toString covers the field being set to null.
     * getMenuItems returns this same list, so edits through it change the model.
     */
    public ArrayList<MenuItemModel> menuItems = new ArrayList<MenuItemModel>();

    public ArrayList<MenuItemModel> getMenuItems() {
        return menuItems;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (menuItems != null) {
            for (MenuItemModel menuItem : this.menuItems) {
                appendString(sb, "[");
                appendString(sb, menuItem.toString());
                appendString(sb, "]");
            }
        }
        return sb.toString();
    }

    public void print() {
        Log.d(MenuModel.class.getName(), this.toString());
    }
}
