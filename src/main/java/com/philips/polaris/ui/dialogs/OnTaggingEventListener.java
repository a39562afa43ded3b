package com.philips.polaris.ui.dialogs;

/**
 * Listener for tagging events of the instruction dialogs.
 */

public interface OnTaggingEventListener {
    /**
     * Called with the screen's tagging parameter and the zero-based page index; the pager dialog
     * fires page 0 itself when it builds.
     */
    void onTaggingEvent(String screenName, int pageNumber);
    void onInstructionDialogOpen(String screenName);
    void onInstructionDialogClosed(String screenName);
}
