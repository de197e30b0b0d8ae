/*
 * A base tween that holds a duration, an optional callback and the target sprite. Here step does
 * nothing and isDone is always true. A plain Tween therefore finishes on its first update, and
 * finish then runs the callback.
 */
package com.cyritro.pib.smart.game.findpearl;

public class Tween {

	protected float duration;

	protected Callback callback;

	protected Sprite sprite;

	private Sprite initialSprite;

	public Tween(float duration, Callback callback) {
		this.duration = duration;
		this.callback = callback;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
		initialSprite = sprite;
	}

	public float getDuration() {
		return duration;
	}

	public void step(float progress) {

	}

	public boolean isDone() {
		return true;
	}

	public void applyProgress(float progress) {

	}

	public void finish() {
		if (callback != null) {
			callback.call();
		}
	}

}
