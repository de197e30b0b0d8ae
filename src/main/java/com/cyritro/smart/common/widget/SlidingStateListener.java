package com.cyritro.smart.common.widget;

/**
 * 슬라이드 이벤트에 대해서 처리한다.
 */
public interface SlidingStateListener {

	/**
	 * 슬라이드 상태가 바뀌었을 때 호출된다.
	 * @param stateId 상태값
	 */
    void onStateChanged(int stateId);
}
