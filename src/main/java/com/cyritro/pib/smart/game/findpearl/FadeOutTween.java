/*
 * Lowers the target sprite's alpha from 255 to 0 as progress rises, so progress 0.25 gives (int)
 * 191.25 = 191.
 */
package com.cyritro.pib.smart.game.findpearl;

public class FadeOutTween extends TimedAction {

	protected FadeOutTween(float duration, Callback callback) {
		super(duration, callback);
	}

	@Override
	public void applyProgress(float progress) {
		// When done, alpha is forced to exactly 0 whatever the last progress value was.
		if (isDone()) {
			sprite.setAlpha(0);
		} else {
			sprite.setAlpha((int) (255 * (1 - progress)));
		}
	}

	public static FadeOutTween create(float duration, Callback callback) {
		return new FadeOutTween(duration, callback);
	}

	public static FadeOutTween of(float duration) {
		return create(duration, null);
	}

}
