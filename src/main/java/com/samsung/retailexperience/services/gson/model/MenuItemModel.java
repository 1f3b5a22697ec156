/*
 * Holds one menu entry as public string fields: a layout name turned into a resource id, a title,
 * an icon and an action. toString lists the non-null layout, title and action, and print sends
 * that text to the debug log.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;

/**
 * This class is a GSON Class to handle a Menu Item
 *
 */
public class MenuItemModel extends BaseModel implements Serializable {

    public String layout;
    public String title;
    public String icon;
    public String action;

    public int getLayoutResId() {
        // A missing layout gives 0 instead of passing null to getResId.
        return layout != null ? getResId(layout) : 0;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.layout != null) {
            appendString(sb, "layout = " + this.layout);
        }
        if (this.title != null) {
            appendString(sb, "title = " + this.title);
        }
        if (this.action != null) {
            appendString(sb, "action = " + this.action);
        }
        return sb.toString();
    }

    public void print() {
        Log.d(MenuItemModel.class.getName(), this.toString());
    }
}
