/*
 * Base target of the game loop. update advances the shared TweenManager and then the current
 * Stage, and draw paints that Stage. initialize must run once the view has its size: it derives
 * scale factors, builds touch input and starts the scene, and any later call is ignored. setScene
 * installs a Stage.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class GameEngine 
{
	//for device
	private int screenWidth;
	private int screenHeight;
	private float scaleX;
	private float scaleY;
	
	//for print
	private Paint paint;
	
	//for resource
	private Activity activity;
	private Resources resources;
	private AssetManager assets;
	private boolean initialized = false;
	/**
	 * Touch input built in initialize; null before then.
	 */
	private TouchSource camera;
	
	//for update & render
	protected Stage scene;

	public GameEngine(Activity activity) {
		this.activity = activity;
		resources = activity.getResources();
		assets = activity.getAssets();
		
		paint = new Paint();
		paint.setColor(Color.GREEN);
		paint.setTextSize(60);
	}
	
	private void tick(long elapsedMillis) {
		TweenManager.getInstance().update(elapsedMillis);
	}
	
	public AssetManager getAssets() {
		return assets;
	}
	
	public void update(long elapsedMillis) {
		tick(elapsedMillis);
		if(scene != null) scene.update(elapsedMillis);
	}
	
	public void draw(Canvas canvas) {
		if(canvas != null)
		{
			if(scene != null) scene.draw(canvas);
		}
	}
	
	public void initialize(View view) {
		if (initialized == false) {
			screenWidth = view.getWidth();
			screenHeight = view.getHeight();
			// layout is designed for a 720x1280 screen
			scaleX = screenWidth/720.0f;
			// Example: a 1080x1920 view gives scaleX and scaleY of 1.5.
			scaleY = screenHeight/1280.0f;
			camera = new TouchInput(view, scaleX, scaleY);	
			initialized = true;
			
			startScene();
		}
	}

	public void setScene(Stage scene)
	{
		// The old scene's sprites are cleared before the swap, and the new scene is given this
		// engine.
		if(this.scene != null) this.scene.clearSprites();
		this.scene = scene;
		this.scene.setGame(this);
	}
	
	public void startScene() {
		if(scene != null) scene.ready();
	}

	/**
	 * Called when the surface goes away; it forwards to the scene's onEnter.
	 */
	public void endScene() {
		if(scene != null) scene.onEnter();
	}
	
	public TouchSource getCamera() {
		return camera;
	}
	
	public float getScaleX() {
		return scaleX;
	}
	
	public float getScaleY() {
		return scaleY;
	}
	
	public void pause() {
	}
	
	public void resume() {
	}
	
	public int getScreenWidth(){
	    return screenWidth;
	}
	
	public int getScreenHeight() {
	    return screenHeight;
	}
}
