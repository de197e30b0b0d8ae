package com.cyritro.pib.smart.game.findpearl;

/**
 * A new Stage starts in NONE, and ready() moves it to READY.
 */
public enum StageState {
	
	// 초기화 상태
	NONE,
	// 플레이 준비 상태
	READY,
	// 플레이 진행 상태
	RUNNING,
	// 플레이 성공/실패 판잔결과 상태
	FINISH;
	
}
