/*
 * Holds one menu row as public string fields, with getters and a layout name turned into a
 * resource id through BaseModel.getResId. toString joins only the non-null layout, title and
 * action through appendString, and print writes that text to the debug log under the class name.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;

/**
 * This class is a GSON Class to handle a row of the Decision and In Use menus
 *
 */
public class DecisionItemModel extends BaseModel implements Serializable {

    public String layout;
    public String image;
    public String title;
    public String subtitle;
    public String icon;
    public String action;

    public String getLayout() {
        return layout;
    }

    public int getLayoutResId() {
        // As in DecisionListItemModel, a null layout gives 0.
        return layout != null ? getResId(layout) : 0;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        // image, subtitle and icon are left out of the text, so a row whose layout, title and
        // action are all null gives an empty string.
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
        Log.d(DecisionItemModel.class.getName(), this.toString());
    }
}
