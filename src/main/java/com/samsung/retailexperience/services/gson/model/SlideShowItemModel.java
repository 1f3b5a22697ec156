/*
 * Describes one slide as an image name and a nested pair of title and subtitle. toString and print
 * build a debug text from whichever fields are set, and the pair's text is embedded through the
 * pair's own toString.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.BaseModel;

import java.io.Serializable;

/**
 * This class is a GSON Class to handle SlideShow Items
 *
 */
public class SlideShowItemModel extends BaseModel implements Serializable {

    private String image;
    private TitleAndSubTitle titles;

    public SlideShowItemModel() {

        this(null, null);

    }

    /**
     * Either argument may be null; toString then leaves that part out.
     */
    public SlideShowItemModel(String _image, TitleAndSubTitle _titles) {

        this.image = _image;
        this.titles = _titles;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String _image) {
        this.image = _image;
    }

    public TitleAndSubTitle getTitles() {
        return this.titles;
    }

    public void setTitles(TitleAndSubTitle _titles) {
        this.titles = _titles;
    }

    @Override
    public String toString() {
        // A null image or a null titles object is skipped, so a default item gives an empty
        // string. For titles, the string concatenation calls TitleAndSubTitle.toString.
        StringBuilder sb = new StringBuilder();
        if (this.image != null) {
            appendString(sb, "image = " + this.image);
        }
        if (this.titles != null) {
            appendString(sb, "titles = " + this.titles);
        }
        return sb.toString();
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to an enclosing
     * SlideShowItemModel and must be created through one, as in item.new TitleAndSubTitle("Title",
     * "Sub").
     */
    public class TitleAndSubTitle extends BaseModel implements Serializable {

        private String title;
        private String subTitle;

        public TitleAndSubTitle() {

            this(null, null);

        }

        public TitleAndSubTitle(String _title, String _subTitle) {

            this.title = _title;
            this.subTitle = _subTitle;

        }

        public String getTitle() {
            return this.title;
        }

        public void setTitle(String _title) {
            this.title = _title;
        }

        public String getSubTitle() {
            return this.subTitle;
        }

        public void setSubTitle(String _subTitle) {
            this.subTitle = _subTitle;
        }

        @Override
        public String toString() {
            // Writes "title = ..." and then "subTitle = ..." for whichever of the two is non-null.
            // If both are null the result is an empty string.
            StringBuilder sb = new StringBuilder();
            if (this.title != null) {
                appendString(sb, "title = " + this.title);
            }
            if (this.subTitle != null) {
                appendString(sb, "subTitle = " + this.subTitle);
            }
            return sb.toString();
        }

        public void print() {
            Log.d(TitleAndSubTitle.class.getName(), this.toString());
        }
    }

    public void print() {
        Log.d(SlideShowItemModel.class.getName(), this.toString());
    }
}
