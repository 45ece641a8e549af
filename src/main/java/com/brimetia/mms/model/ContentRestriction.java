/*
 * Declares the checks run before media is accepted into a message: each method throws
 * ContentRestrictionException when a content type, the resulting message size or an image
 * resolution is not allowed.
 */
package com.brimetia.mms.model;

import android.content.ContentResolver;

import com.brimetia.mms.ContentRestrictionException;

public interface ContentRestriction {
    public void checkImageContentType(String contentType) throws ContentRestrictionException;
    public void checkAudioContentType(String contentType) throws ContentRestrictionException;
    public void checkVideoContentType(String contentType) throws ContentRestrictionException;
    public void checkMessageSize(int dataSize, int currentMessageSize, ContentResolver resolver) throws ContentRestrictionException;
    public void checkResolution(int width, int height) throws ContentRestrictionException;
}
