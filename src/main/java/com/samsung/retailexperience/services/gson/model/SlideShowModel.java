/*
 * Holds an ordered list of slide items, which is null by default. toString and print join the text
 * of each item, wrapping it in bracket markers.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * This class is a GSON Class to handle SlideShows
 *
 */
public class SlideShowModel extends BaseModel implements Serializable {

    private List<SlideShowItemModel> slideShowItems = null;

    /**
     * The list is kept by reference, not copied, so later changes to it show up in this model.
     */
    public SlideShowModel(List<SlideShowItemModel> _slideShowItems) {

        this.slideShowItems = _slideShowItems;

    }

    public SlideShowModel() {

        this.slideShowItems = null;

    }

    public List<SlideShowItemModel> getSlideShowItems() {
        return this.slideShowItems;
    }

    public void setSlideShowItems(List<SlideShowItemModel> _slideShowItems) {
        this.slideShowItems = _slideShowItems;
    }

    @Override
    public String toString() {
        // Items are written in list order, each as "[", then its own toString, then "]". A null
        // list yields an empty string.
        StringBuilder sb = new StringBuilder();
        if (this.slideShowItems != null) {
            for (SlideShowItemModel slideShowItem : this.slideShowItems) {
                appendString(sb, "[");
                appendString(sb, slideShowItem.toString());
                appendString(sb, "]");
            }
        }
        return sb.toString();
    }

    public void print() {
        Log.d(SlideShowModel.class.getName(), this.toString());
    }
}
