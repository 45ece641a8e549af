package com.brimetia.mms.model;

/**
 * Implementations receive both data and selection-only changes, told apart by dataChanged.
 */
public interface IModelChangedObserver {
    /**
     * Called when the model has changed.
     * @param model the model that changed.
     * @param dataChanged If true then there were data modifications.
     * If false then only non-data (e.g. selection) changes occurred.
     */
    public void onModelChanged(Model model, boolean dataChanged);
}
