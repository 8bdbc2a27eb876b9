package com.nd.hy.android.reader;

/**
 * A document source written in place, e.g. for the document that goes with a video.
 */
public abstract class DocumentLoader extends DocumentProvider {
}
