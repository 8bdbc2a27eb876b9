package com.nd.sdp.imapp.fix;

/**
 * Marker class: the code prints {@code Hack.class} so that this class is referenced from every
 * class that does; it carries nothing.
 */
public class Hack {
}
