package com.gensee.doc;

/**
 * The document module as RtSdk hands it to the app.
 */
public interface IDocModule {
}
