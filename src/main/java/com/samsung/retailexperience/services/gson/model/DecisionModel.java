/*
 * Holds a decision screen as a list of title lines and a list of DecisionItemModel entries. It has
 * the same shape as the decision list model but uses a different item type. Only the item list
 * goes into the debug text built by toString and printed by print.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class is a GSON Class to handle Decision
 *
 */
public class DecisionModel extends BaseModel implements Serializable {

    public ArrayList<String> title = new ArrayList<String>();
    public ArrayList<DecisionItemModel> decisionItems = new ArrayList<DecisionItemModel>();

    /**
     * Keeps the given references without copying them, replacing the field initializers; a null
     * argument leaves that list null.
     */
    public DecisionModel(ArrayList<String> title,
                         ArrayList<DecisionItemModel> decisionItems) {
        this.title = title;
        this.decisionItems = decisionItems;
    }

    public DecisionModel() {
        // Both lists start empty.
        this(new ArrayList<String>(), new ArrayList<DecisionItemModel>());
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }

    /**
     * This adds one entry. It throws if title was set to null.
     */
    public void setTitle(String asTitle) {
        this.title.add(asTitle);
    }

    public ArrayList<DecisionItemModel> getDecisionItems() {
        return decisionItems;
    }

    public void setDecisionItems(ArrayList<DecisionItemModel> decisionItems) {
        this.decisionItems = decisionItems;
    }

    @Override
    public String toString() {
        // Each item appears between "[" and "]" markers, using the item's own toString. A null
        // item list gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (decisionItems != null) {
            for (DecisionItemModel decisionItem : this.decisionItems) {
                appendString(sb, "[");
                appendString(sb, decisionItem.toString());
                appendString(sb, "]");
            }
        }
        return sb.toString();
    }

    public void print() {
        Log.d(DecisionModel.class.getName(), this.toString());
    }

}
