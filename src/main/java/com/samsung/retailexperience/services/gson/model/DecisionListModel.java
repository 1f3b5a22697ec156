/*
 * Holds a decision list: a list of title lines and a list of DecisionListItemModel entries. Titles
 * can be replaced wholesale, or grown one line at a time through the String overload of setTitle.
 * toString walks both lists to build a debug text and delegates each entry's text to that entry's
 * own toString.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is a GSON Class to handle Decision List
 *
 */
public class DecisionListModel extends BaseModel implements Serializable {

    public ArrayList<String> title = new ArrayList<String>();
    public ArrayList<DecisionListItemModel> decisionListItems = new ArrayList<DecisionListItemModel>();

    /**
     * Stores the given list references as they are, replacing the field initializers, so passing
     * null leaves that list null.
     */
    public DecisionListModel(ArrayList<String> title,
                             ArrayList<DecisionListItemModel> decisionListItems) {
        this.title = title;
        this.decisionListItems = decisionListItems;
    }

    public DecisionListModel() {
        // Both lists start empty.
        this(new ArrayList<String>(), new ArrayList<DecisionListItemModel>());
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }

    /**
     * This adds one entry instead of replacing the list. It throws if title was set to null.
     */
    public void setTitle(String _title) {
        this.title.add(_title);
    }

    /**
     * Replaces the item list reference; the caller's list is shared, not copied, so later changes
     * to it show up here.
     */
    public void setDetailedListItems(
            ArrayList<DecisionListItemModel> decisionListItems) {
        this.decisionListItems = decisionListItems;
    }

    public ArrayList<DecisionListItemModel> getDetailedListItems() {
        return this.decisionListItems;
    }

    @Override
    public String toString() {
        // Titles come first as "title[i] = value", indexed from 0, then each item is written
        // between "[" and "]" markers. A null list is skipped instead of failing.
        StringBuilder sb = new StringBuilder();
        if (title != null) {
            for (int i = 0; i < title.size(); i++) {
                appendString(sb, "title[" + i + "] = " + this.title.get(i));
            }
        }
        if (decisionListItems != null) {
            for (DecisionListItemModel decisionListItem : this.decisionListItems) {
                appendString(sb, "[");
                appendString(sb, decisionListItem.toString());
                appendString(sb, "]");
            }
        }
        return sb.toString();
    }

    public void print() {
        Log.d(DecisionListModel.class.getName(), this.toString());
    }
}
