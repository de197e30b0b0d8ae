/*
 * Activity that hosts the pearl game. On creation it asks the server for the player's state with
 * type "R", and the reply builds the engine and scene. The muffin and game counts live here and
 * are changed by the response callbacks and ChallengeListener.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.os.Bundle;

import com.cyritro.pib.smart.ui.WebBaseActivity;
import com.cyritro.smart.common.auth.AlertHelper;

public class GameMainActivity extends WebBaseActivity {
    String logTag = "GameMainActivity";

    int muffinCount = 0;
    int gameCount = 0;
    GameEngine engine;  // 게임을 실행/플레이를 담당한다.
    FindPearlScene controller;  // 게임의 구성요소를 관리하고 화면을 그린다.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 엔진, 컨트롤러 생성을 위해 필요한 파라미터 값 요청
        sendType("R");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(engine != null) engine.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(engine != null) engine.resume();
    }

    public void sendType(String type) {
        runOnUiThread(new TypeRequestTask(this, type));
    }

    public void addPoint(String type, int addMuffinCnt) {
        runOnUiThread(new AddPointRequestTask(this, type, addMuffinCnt));
    }

    /**
     * Back only pauses the scene; super is not called, so the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (controller != null)
            controller.onPause();
    }

    /**
     * When finish is true, the activity closes after the alert button is pressed.
     */
    void showResourceAlert(int resId, boolean finish) {
        AlertHelper.showMessageWithCallback(this, resId, new FinishOnDialogClose(this,finish));
    }

    void showAlert(String errmsg, boolean finish) {
        AlertHelper.showTextWithCallback(this, errmsg, new FinishOnDialogClose(this,finish));
    }
}
