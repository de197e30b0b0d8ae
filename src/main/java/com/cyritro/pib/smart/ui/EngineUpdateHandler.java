package com.cyritro.pib.smart.ui;

import android.os.Handler;
import android.os.Message;

import dorlato.codeguard.agent.AgentManager;
import com.cyritro.pib.smart.common.util.DebugLog;

/**
 * Engine 업데이트 완료 메시지 처리를 위한 Handler
 * 업데이트 완료 수신 후 Disconnection 하고 다음 단계를 진행
 *
 */
class EngineUpdateHandler extends Handler {
	final IntroFragment owner;
	private final AgentManager agent;

	EngineUpdateHandler(IntroFragment owner, AgentManager agent) {
		this.owner = owner;
		this.agent = agent;
	}

	@Override
	public void handleMessage(Message msg) {
		// 100: Engine 업데이트 완료 메시지
		if (msg.what == 100) {
			// Other message codes are ignored. The agent is disconnected before the launch log is
			// reported, so reporting happens without an open agent connection.
			DebugLog.debug(owner.className, "Engine update complete");
			DebugLog.debug(owner.className, "agent status 2: " + AgentManager.getTrace());
			agent.disconnect();
			owner.reportLaunchLog();
		}
	}
}
