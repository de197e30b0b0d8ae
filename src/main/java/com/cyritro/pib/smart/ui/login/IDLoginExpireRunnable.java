package com.cyritro.pib.smart.ui.login;

import android.content.Intent;

class IDLoginExpireRunnable implements Runnable {
    final IDLoginTimerTask task;
    
    IDLoginExpireRunnable(IDLoginTimerTask task) {
        this.task = task;
    }

    /**
     * 보안키 유효 시간 초과 표시와 함께 로그인 화면을 다시 띄운다.<br>
     * FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP 방식으로 띄워
     * 여러개의 로그인 화면이 열리지 않도록 한다.
     */
    @Override
    public void run() {
        final Intent intent = new Intent(task.handler.login.context, IDLogin.class);
        // SINGLE_TOP lets an IDLogin already on top receive this intent in onNewIntent instead of
        // creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Marks the restart as caused by the keypad key expiring.
        intent.putExtra("extra_secure_key_valid_time_exceed", true);
        task.handler.login.startActivity(intent);
    }
}
