/*
 * Holds one entry of a decision list as six plain strings: a layout name, title, subtitle, image,
 * action image and action. Two lookups turn the layout and action-image names into integer
 * resource ids through the inherited getResId. toString and print build a debug text from
 * whichever fields are set.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

/**
 * This class is a GSON Class to handle Decision List Item
 *
 */
public class DecisionListItemModel extends BaseModel {

    public String layout;
    public String title;
    public String subtitle;
    public String image;
    public String actionimage;
    public String action;

    /**
     * Leaves every field null, so both id getters return 0 until values are set.
     */
    public DecisionListItemModel() {

        this(null, null, null, null, null, null);

    }

    public DecisionListItemModel(String layout, String title, String subtitle,
                                 String image, String actionimage, String action) {
        this.layout = layout;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.actionimage = actionimage;
        this.action = action;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * Returns 0 for a null layout without calling getResId; otherwise the result is whatever
     * getResId gives for the name.
     */
    public int getLayoutResId() {
        return layout != null ? getResId(layout) : 0;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subtitle;
    }

    public void setSubTitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActionImage() {
        return actionimage;
    }

    /**
     * Same rule as getLayoutResId, applied to actionimage: null gives 0 and getResId is not
     * called.
     */
    public int getActionImageResId() {
        return actionimage != null ? getResId(actionimage) : 0;
    }

    public void setActionImage(String actionimage) {
        this.actionimage = actionimage;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Each non-null field adds one "name = value" piece through appendString, in the fixed
        // order layout, title, subtitle, image, action. A model with all fields null yields an
        // empty string.
        StringBuilder sb = new StringBuilder();
        if (this.layout != null) {
            appendString(sb, "layout = " + this.layout);
        }
        if (this.title != null) {
            appendString(sb, "title = " + this.title);
        }
        if (this.subtitle != null) {
            appendString(sb, "subtitle = " + this.subtitle);
        }
        if (this.image != null) {
            appendString(sb, "image = " + this.image);
        }
        if (this.action != null) {
            appendString(sb, "action = " + this.action);
        }
        return sb.toString();
    }

    public void print() {
        Log.d(DecisionListItemModel.class.getName(), this.toString());
    }
}
