/*
 * Extends the video model with two string lists, cards and overlay texts. Both stay null unless
 * they are passed to the constructor or set through a setter.
 */
package com.samsung.retailexperience.services.gson.model;

import com.alvoro.retail.ui.gson.model.VideoModel;

import java.io.Serializable;
import java.util.List;

/**
 * This class is a GSON Class to handle Pay Visual Component
 *
 */
public class PayModel extends VideoModel implements Serializable {

    private List<String> cards;
    private List<String> overlayTexts;

    public PayModel() {

        this(null, null);

    }

    public PayModel(List<String> _cards, List<String> _overlayTexts) {

        this.cards = _cards;
        this.overlayTexts = _overlayTexts;

    }

    /**
     * Returns the stored list itself, so changes made through it change this model.
     */
    public List<String> getCards() {
        return this.cards;
    }

    public void setCards(List<String> _cards) {
        this.cards = _cards;
    }


    public List<String> getOverlayTexts() {
        return this.overlayTexts;
    }

    public void setOverlayTexts(List<String> _overlayTexts) {
        this.overlayTexts = _overlayTexts;
    }

}
