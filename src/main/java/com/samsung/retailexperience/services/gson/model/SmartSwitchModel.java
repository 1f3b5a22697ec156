/*
 * Extends the video model with one list of overlay texts, which stays null unless it is passed to
 * the constructor or set through the setter.
 */
package com.samsung.retailexperience.services.gson.model;

import com.alvoro.retail.ui.gson.model.VideoModel;

import java.io.Serializable;
import java.util.List;

/**
 * This class is a GSON Class to handle SmartSwitch Visual Component
 *
 */
public class SmartSwitchModel extends VideoModel implements Serializable {

    private List<String> overlayTexts;

    public SmartSwitchModel() {

        this(null);

    }

    public SmartSwitchModel(List<String> _overlayTexts) {

        this.overlayTexts = _overlayTexts;

    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this model.
     */
    public List<String> getOverlayTexts() {
        return this.overlayTexts;
    }

    public void setOverlayTexts(List<String> _overlayTexts) {
        this.overlayTexts = _overlayTexts;
    }

}
