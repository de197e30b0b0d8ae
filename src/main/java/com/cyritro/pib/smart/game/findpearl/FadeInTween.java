/*
 * Raises the target sprite's alpha from 0 to 255 as progress goes from 0 to 1, so progress 0.5
 * gives (int) 127.5 = 127.
 */
package com.cyritro.pib.smart.game.findpearl;

public class FadeInTween extends TimedAction {

	protected FadeInTween(float duration) {
		this(duration, null);
	}

	protected FadeInTween(float duration, Callback callback) {
		super(duration, callback);
	}

	@Override
	public void applyProgress(float progress) {
		// Once done, alpha is pinned at 255 so truncation cannot leave it at 254.
		if (isDone()) {
			sprite.setAlpha(255);
		} else {
			sprite.setAlpha((int) (255 * progress));
		}
	}

	public static FadeInTween of(float duration) {
		return new FadeInTween(duration);
	}

}
