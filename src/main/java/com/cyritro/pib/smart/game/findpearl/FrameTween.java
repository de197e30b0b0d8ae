/*
 * Steps a FrameSprite through its cells in proportion to progress, reading the cell count when the
 * sprite is attached.
 */
package com.cyritro.pib.smart.game.findpearl;

public class FrameTween extends TimedAction {

	private int frameCount;

	public FrameTween(float duration) {
		this(duration, null);
	}

	public FrameTween(float duration, Callback callback) {
		super(duration, callback);
	}

	public static FrameTween create(float duration, Callback callback) {
		return new FrameTween(duration, callback);
	}
	
	public static FrameTween of(float duration) {
		return new FrameTween(duration);
	} 

	@Override
	public void setSprite(Sprite instance) {
		// Other sprite types are not attached at all, so frameCount stays 0.
		if (instance instanceof FrameSprite) {
			super.setSprite(instance);
			this.frameCount = ((FrameSprite) instance).getCellCount();
		}
	}

	@Override
	public void applyProgress(float progress) {
		int frame = (int) (this.frameCount * progress); // 0 .. frameCount - 1
		// With 10 cells, progress 0.55 gives frame 5, while progress 1.0 gives 10, which is
		// clamped to the last frame, 9.
		if (frame >= frameCount) {
			frame = frameCount - 1;
		}

		((FrameSprite) sprite).setFrame(frame);
	}

}
