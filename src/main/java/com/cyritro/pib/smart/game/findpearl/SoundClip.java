/*
 * Plays one loaded sound effect from a shared SoundPool.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.media.SoundPool;

public class SoundClip {

	final SoundManager manager;

	SoundPool pool;

	int soundId;

	public SoundClip(SoundManager manager, SoundPool pool, int soundId) {
		this.manager = manager;
		this.soundId = soundId;
		this.pool = pool;
	}

	public void play(float volume) {
		// Uses the same volume on both channels, priority 0, no loop and normal rate 1.
		pool.play(soundId, volume, volume, 0, 0, 1);
	}

}
