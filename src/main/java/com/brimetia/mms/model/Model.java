package com.brimetia.mms.model;

/**
 * A part of a message that observers watch for changes.
 */
public class Model {
}
