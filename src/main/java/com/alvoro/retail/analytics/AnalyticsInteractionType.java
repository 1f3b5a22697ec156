/*
 * Pairs each interaction category with the lowercase event name it is reported under.
 */
package com.alvoro.retail.analytics;

public enum AnalyticsInteractionType {

    CHAPTER_INTERACTION("chapter_interaction"),
    USER_INTERACTION("user_interaction");


    String eventName;

    AnalyticsInteractionType(String eventName) {
        this.eventName = eventName;
    }
}
