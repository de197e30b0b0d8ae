/*
 * Loads the game's audio from the app's assets at construction: one looping background track
 * through MusicPlayer, and four effects into a shared SoundPool. Each construction overwrites the
 * public static fields, which is how other code reaches the sounds. Asset read failures become
 * RuntimeExceptions that name the file.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundManager {

	private AssetManager assets;

	private SoundPool soundPool;

	public static MusicPlayer bgm;

	public static SoundClip correctSound;

	public static SoundClip wrongSound;

	public static SoundClip readySound;

	public static SoundClip endingSound;

	public SoundManager(Activity activity) {
		// ensure volume control keys control the music stream
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		assets = activity.getAssets();

		// Up to 20 effects can sound at once, on the same music stream that the volume keys
		// control.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

		loadSounds();
	}

	private void loadSounds() {
		bgm = loadMusic("bgm.mp3");
		bgm.setLooping(true);

		correctSound = loadSound("correct.mp3");
		readySound = loadSound("ready.mp3");
		wrongSound = loadSound("wrong.mp3");
		endingSound = loadSound("ending.mp3");
	}

	public MusicPlayer loadMusic(String filename) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(filename);
			MusicPlayer music = new MusicPlayer(this, assetDescriptor);
			assetDescriptor.close();
			return music;
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + filename + "'");
		}
	}

	public SoundClip loadSound(String filename) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(filename);
			// The returned id is what SoundClip later passes to SoundPool.play.
			int soundId = soundPool.load(assetDescriptor, 0);
			assetDescriptor.close();
			return new SoundClip(this, soundPool, soundId);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + filename + "'");
		}
	}

}
