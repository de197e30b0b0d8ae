/*
 * Fires when IDLoginTimeoutHandler's timer expires and posts the expiry step to IDLogin's UI
 * thread.
 */
package com.cyritro.pib.smart.ui.login;

import java.util.TimerTask;

class IDLoginTimerTask extends TimerTask {
    /** 키값 요청 처리기 */
    final IDLoginTimeoutHandler handler;
    
    /**
     * 생성자
     */
    IDLoginTimerTask(IDLoginTimeoutHandler handler) {
        super();
        this.handler = handler;
    }
    
    /** 
     * UI 스레드에서 만료 처리(IDLoginExpireRunnable)를 실행한다.
     */
    @Override
    public void run() {
        // Timer runs its tasks on a background thread, so the work is handed off to the UI thread
        // here.
        handler.login.runOnUiThread(new IDLoginExpireRunnable(this));
    }
}
