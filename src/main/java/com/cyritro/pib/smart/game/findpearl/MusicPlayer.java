/*
 * Wraps an Android MediaPlayer for one asset track, preparing it synchronously in the constructor
 * and registering itself for completion events. The prepared flag is shared between play and
 * onCompletion under this object's lock. It is cleared when a track ends, so the next play
 * prepares again before starting.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener {

	boolean prepared;

	MediaPlayer player;

	final SoundManager manager;

	public MusicPlayer(SoundManager manager, AssetFileDescriptor assetDescriptor) {
		this.manager = manager;
		this.prepared = false;
		player = new MediaPlayer();
		try {
			player.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			player.prepare();
			prepared = true;
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			// Any failure while setting the source or preparing becomes a RuntimeException, so
			// construction either yields a prepared player or throws.
			throw new RuntimeException("Couldn't load music");
		}
	}

	public void setLooping(boolean isLooping) {
		player.setLooping(isLooping);
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void pause() {
		if (!player.isPlaying()) {
			return;
		}
		player.pause();
	}

	public void play() {
		if (!player.isPlaying()) {
			try {
				synchronized (this) {
					if (!prepared) {
						player.prepare();
					}
					player.start();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		synchronized (this) {
			prepared = false;
		}
	}

}
