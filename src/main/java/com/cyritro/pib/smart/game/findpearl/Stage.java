/*
 * A base game stage that holds sprites in insertion order and updates and draws each one every
 * frame, so sprites added later draw over earlier ones. It also carries a StageState and a loader
 * for scaled asset bitmaps.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Stage {
	
	protected GameEngine game;
	
	protected StageState state = StageState.NONE;
	
	protected ArrayList sprites = new ArrayList();

	/**
	 * Decodes an asset as ARGB_8888 and scales it by the game's X and Y scale; any failure while
	 * opening, decoding or scaling yields null.
	 */
	protected Bitmap loadBitmap(GameEngine game, String path) {
		Bitmap scaledBitmap = null;
		Bitmap originalBitmap = null;
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			in = game.getAssets().open(path);
			originalBitmap = BitmapFactory.decodeStream(in, new Rect(), opts);
			scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 
					(int)(originalBitmap.getWidth() * game.getScaleX()), 
					(int)(originalBitmap.getHeight() * game.getScaleY()), true);
		} catch (Exception e) {

		} finally {
			// createScaledBitmap can return the same bitmap when the size is unchanged, so the
			// original is recycled only when a new one was made.
			if (originalBitmap != null && originalBitmap != scaledBitmap) {
				originalBitmap.recycle();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		if (scaledBitmap != null) {
			return scaledBitmap;
		} else {
			return null;
		}
	}
	
    public void update(long elapsedTime) {
        for (Object obj : this.sprites) {
            ((Sprite) obj).update(elapsedTime);
        }        
    }
    
    public void draw(Canvas canvas) {
		for (Object obj : this.sprites) {
			((Sprite) obj).draw(canvas);
		}
    }
	
	public void setGame(GameEngine game) {
		this.game = game;
	}
	
	public void addSprite(Sprite sprite) {
		this.sprites.add(sprite);
	}
	
	public void ready() {
		this.state = StageState.READY;
	}
	
	/**
	 * This is an empty hook that subclasses can override.
	 */
	public void onEnter() {
		
	}
	
	public void clearSprites() {
		this.sprites.clear();
	}
	
}
