/*
 * Engine that gates its work on a GameState. Nothing is updated or drawn while the state is NONE,
 * and startScene moves it to READY. pause and resume switch only between RUNNING and PAUSED.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.app.Activity;
import android.graphics.Canvas;

public class GameScreen extends GameEngine
{
	/**
	 * Stays NONE until initialize calls startScene, so frames before that are skipped.
	 */
	GameState state = GameState.NONE;

	private GameClock timer;

	SoundManager sounds;
	
	public GameScreen(Activity activity) {
		super(activity);
		
		timer = new GameClock();
		sounds = new SoundManager(activity);
	}
	
	@Override
	public void update(long elapsedMillis) {
		if(state == GameState.NONE) return;
		
		super.update(elapsedMillis);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(state == GameState.NONE) return;
		
		super.draw(canvas);
	}

	@Override
	public void startScene() {
		state = GameState.READY;
		super.startScene();
	}

	@Override
	public void pause() {
		super.pause();
		
		if(state == GameState.RUNNING) state = GameState.PAUSED;
	}

	@Override
	public void resume() {
		super.resume();

		if(state == GameState.PAUSED) state = GameState.RUNNING;
	}
}
