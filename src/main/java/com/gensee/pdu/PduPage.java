package com.gensee.pdu;

/**
 * Model the engine fills and hands to the event modules; the doc view shows its title.
 */
public class PduPage {
    private String title;

    public String getTitle() {
        return title;
    }
}
