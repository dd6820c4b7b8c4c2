package com.solrator.traditionalphoto.suiteditor.classes;

/**
 * One suit of an online list: the URL of its image.
 */
public class SuitModel {
    private String suit;

    public SuitModel(String suit) {
        this.suit = suit;
    }

    public String getSuit() {
        return suit;
    }
}
