/*
 * Posted to the UI thread by LogoutCountdownTask; it writes the seconds left into the fragment's
 * countdown text.
 */
package com.cyritro.pib.smart.ui.popup;

class RemainTimeUpdater implements Runnable {
    final LogoutCountdownTask task;
    private final int remainSeconds;

    RemainTimeUpdater(LogoutCountdownTask task, int i) {
        this.task = task;
        remainSeconds = i;
    }

    public void run() {
        task.fragment.remainTimeView.setText(String.valueOf(remainSeconds));
    }
}
