/*
 * Ties the render thread to the surface lifecycle. When the surface is created, it initializes the
 * engine with this view and starts a new RenderThread. When the surface is destroyed, it ends the
 * scene, stops the thread and waits for it.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private GameEngine engine;

	private RenderThread renderThread;
	
	public GameSurfaceView(GameEngine engine, Context context) {
	  super(context);
	  
	  this.engine = engine;
	  getHolder().addCallback(this);
	}
	
	private void startRender() {
		engine.initialize(this);
		
		renderThread = new RenderThread(engine, getHolder());
		renderThread.running = true;
		renderThread.start();
	}
	
	private void stopRender() {
		if(engine != null) engine.endScene();
		
		if(renderThread != null)
		{
			renderThread.running = false;
			
			// wait until the render loop has finished
			boolean retry = true;
			// Interrupts are caught and the join is retried, so this returns only after the loop
			// has exited and stopped using the surface.
			while(retry)
			{
				try
				{
					renderThread.join();
					retry = false;
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			renderThread = null;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startRender();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRender();
	}
}
