/*
 * Loop thread that runs while running is true. Each pass locks the surface canvas, updates and
 * draws the engine with the milliseconds since the last frame, sleeps out the rest of a 60 fps
 * budget, and posts the canvas.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {
	public boolean running = false;
	private GameEngine engine;
	private SurfaceHolder holder;
	
	long fps = 60;
	/**
	 * 1,000,000,000 / 60 gives 16,666,666 ns per frame.
	 */
	long frameNanos = 1000000000L / fps;
	
	public RenderThread(GameEngine engine, SurfaceHolder holder) {
		this.engine = engine;
		this.holder = holder;
	}
	
	@Override
	public void run() {
		Canvas canvas;
		
		long previousTime = System.nanoTime();
		while (running)
		{
			canvas = null;
			try
			{
				canvas = holder.lockCanvas();
				synchronized (holder)
				{
					long startNanos = System.nanoTime();
					
					long now = System.nanoTime();

					long elapsedMillis = (now - previousTime) / 1000000L;
					engine.update(elapsedMillis);
					engine.draw(canvas);
					previousTime = now;

					// sleep out the rest of the frame budget
					long passed = System.nanoTime() - startNanos;
					if (passed <= frameNanos)
					{
						try
						{
							// Example: a 5 ms frame sleeps (16,666,666 - 5,000,000) / 1,000,000 =
							// 11 ms.
							Thread.sleep((frameNanos - passed) / 1000000L);
						}
						catch (InterruptedException e)
						{
						}
					}
				}
			}
			finally
			{
				if (canvas != null)
				{
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
