/*
 * A tween whose progress changes nothing, so only its duration and optional callback have any
 * effect; of builds one without a callback.
 */
package com.cyritro.pib.smart.game.findpearl;

public class PauseTween extends TimedAction {

	protected PauseTween(float duration) {
		super(duration);
	}

	protected PauseTween(float duration, Callback callback) {
		super(duration, callback);
	}


	@Override
	public void applyProgress(float progress) {

	}

	public static PauseTween create(float duration, Callback callback) {
		return new PauseTween(duration, callback);
	}

	public static PauseTween of(float duration) {
		return new PauseTween(duration, null);
	}

}
