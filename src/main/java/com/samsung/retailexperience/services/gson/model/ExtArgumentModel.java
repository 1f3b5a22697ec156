/*
 * Carries navigation arguments for a screen: the inherited fragment JSON and transition direction,
 * plus demo, decision, legal, more-about, gallery and jump-to-index values. Instances come from
 * the nested Builder, which collects values through chained calls and passes itself to the private
 * constructor in build. Setters can change the values afterwards. The gallery flag is stored as
 * the text "true" or "false" but is read and written as a boolean, and a jump index of -1 means
 * none was given.
 */
package com.samsung.retailexperience.services.gson.model;

import android.util.Log;

import com.alvoro.retail.ui.gson.model.ArgumentModel;

import java.io.Serializable;

public class ExtArgumentModel extends ArgumentModel implements Serializable {

    public final static String TAG = ExtArgumentModel.class.getSimpleName();

    private String demoAction;
    private String decisionTitle;
    private String decisionAction;
    private String legalTitle;
    private String legalSubTitle;
    private String moreAbout;
    private String gotoGallery;
    /**
     * -1 marks "no index", and toString leaves the field out at that value.
     */
    private int jumpToIndex = -1;

    /**
     * Every string starts at null and jumpToIndex starts at -1, so calling build with no setter
     * calls gives a model with those defaults. Each setter returns the same builder so calls can
     * be chained, for example new Builder().fragmentJson(json).jumpToIndex(2).build().
     */
    public static class Builder {
        private String fragmentJson = null;
        private String transitionDir = null;
        private String demoAction = null;
        private String decisionTitle = null;
        private String decisionAction = null;
        private String legalTitle = null;
        private String legalSubTitle = null;
        private String moreAbout = null;
        private String gotoGallery = null;
        private int jumpToIndex = -1;

        public Builder() {

        }

        public Builder fragmentJson(String fragmentJson) {
            this.fragmentJson = fragmentJson;
            return this;
        }

        public Builder transitionDir(String transitionDir) {
            this.transitionDir = transitionDir;
            return this;
        }

        public Builder demoAction(String demoAction) {
            this.demoAction = demoAction;
            return this;
        }

        public Builder decisionTitle(String decisionTitle) {
            this.decisionTitle = decisionTitle;
            return this;
        }

        public Builder decisionAction(String decisionAction) {
            this.decisionAction = decisionAction;
            return this;
        }

        public Builder legalTitle(String legalTitle) {
            this.legalTitle = legalTitle;
            return this;
        }

        public Builder legalSubTitle(String legalSubTitle) {
            this.legalSubTitle = legalSubTitle;
            return this;
        }

        public Builder moreAbout(String moreAbout) {
            this.moreAbout = moreAbout;
            return this;
        }

        public Builder gotoGallery(String gotoGallery) {
            this.gotoGallery = gotoGallery;
            return this;
        }

        public Builder jumpToIndex(int jumpToIndex) {
            this.jumpToIndex = jumpToIndex;
            return this;
        }

        /**
         * Each call creates a new model from the builder's current values, so one builder can
         * produce several models. Later setter calls on the builder do not change models that were
         * already built.
         */
        public ExtArgumentModel build() {
            return new ExtArgumentModel(this);
        }
    }

    /**
     * The constructor is private, so code outside this class creates models through Builder.
     * fragmentJson and transitionDir are fields inherited from ArgumentModel and are assigned here
     * directly.
     */
    private ExtArgumentModel(Builder builder) {
        this.fragmentJson = builder.fragmentJson;
        this.transitionDir = builder.transitionDir;
        this.demoAction = builder.demoAction;
        this.decisionTitle = builder.decisionTitle;
        this.decisionAction = builder.decisionAction;
        this.legalTitle = builder.legalTitle;
        this.legalSubTitle = builder.legalSubTitle;
        this.moreAbout = builder.moreAbout;
        this.gotoGallery = builder.gotoGallery;
        this.jumpToIndex = builder.jumpToIndex;
    }

    public String getDemoAction() {
        return demoAction;
    }

    public void setDemoAction(String demoAction) {
        this.demoAction = demoAction;
    }

    public String getDecisionTitle() {
        return decisionTitle;
    }

    public void setDecisionTitle(String decisionTitle) {
        this.decisionTitle = decisionTitle;
    }

    public String getDecisionAction() {
        return decisionAction;
    }

    public void setDecisionAction(String decisionAction) {
        this.decisionAction = decisionAction;
    }

    public String getLegalTitle() {
        return legalTitle;
    }

    public void setLegalTitle(String legalTitle) {
        this.legalTitle = legalTitle;
    }

    public String getLegalSubTitle() {
        return legalSubTitle;
    }

    public void setLegalSubTitle(String legalSubTitle) {
        this.legalSubTitle = legalSubTitle;
    }

    public String getMoreAbout() {
        return moreAbout;
    }

    public void setMoreAbout(String moreAbout) {
        this.moreAbout = moreAbout;
    }

    public String getGotoGallery() {
        return gotoGallery;
    }

    /**
     * Returns true only when the stored text equals "true" exactly, case included. Null, "false",
     * "TRUE" or any other text gives false.
     */
    public boolean getGotoGalleryValue() {
        if (gotoGallery == null) {
            return false;
        }
        return gotoGallery.equals("true") ? true : false;
    }

    /**
     * Takes a boolean but stores its text form, so afterwards getGotoGallery returns "true" or
     * "false" and getGotoGalleryValue returns the same boolean.
     */
    public void setGotoGallery(boolean gotoGallery) {
        if (gotoGallery) {
            this.gotoGallery = "true";
        } else {
            this.gotoGallery = "false";
        }
    }

    public int getJumpToIndex() {
        return jumpToIndex;
    }

    public void setJumpToIndex(int jumpToIndex) {
        this.jumpToIndex = jumpToIndex;
    }

    @Override
    public String toString() {
        // Writes "name = value" pieces for the set fields in a fixed order. Null strings and a
        // jumpToIndex of -1 are left out, so a model built with no values gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (this.demoAction != null) {
            appendString(sb, "demoAction  = " + this.demoAction);
        }
        if (this.decisionTitle != null) {
            appendString(sb, "decisionTitle  = " + this.decisionTitle);
        }
        if (this.decisionAction != null) {
            appendString(sb, "decisionAction  = " + this.decisionAction);
        }
        if (this.legalTitle != null) {
            appendString(sb, "legalTitle  = " + this.legalTitle);
        }
        if (this.moreAbout != null) {
            appendString(sb, "moreAbout  = " + this.moreAbout);
        }
        if (this.gotoGallery != null) {
            appendString(sb, "gotoGallery = " + this.gotoGallery);
        }
        if (this.jumpToIndex != -1) {
            appendString(sb, "jumpToIndex  = " + String.valueOf(this.jumpToIndex));
        }

        return sb.toString();
    }

    @Override
    public void print() {
        Log.d(ExtArgumentModel.class.getName(), this.toString());
    }
}
