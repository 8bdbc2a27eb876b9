package com.nd.hy.android.reader;

/**
 * The document source a Reader is given (Reader.setDocumentProvider).
 */
public abstract class DocumentProvider implements DocParser {
}
