package com.brimetia.mms;

/**
 * Thrown by a ContentRestriction when the content is rejected.
 */
public class ContentRestrictionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public ContentRestrictionException() {
        super();
    }

    public ContentRestrictionException(String msg) {
        super(msg);
    }
}
