/*
 * Posted by scheduleAutoClose; it closes the popup only while the popup is still resumed.
 */
package com.cyritro.pib.smart.ui.popup;

class AutoCloseTask implements Runnable {
    final PersonalizationPopup popup;

    AutoCloseTask(PersonalizationPopup popup) {
        this.popup = popup;
    }

    public void run() {
        if (popup.isResumed()) {
            popup.closePopup();
        }
    }
}
