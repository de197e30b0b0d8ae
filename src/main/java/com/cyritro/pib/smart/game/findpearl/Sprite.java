/*
 * A base drawable with a position, rotation, visibility flag, tag and a Paint whose alpha sets
 * transparency. draw rotates the canvas about the sprite's centre, lets drawImage paint the
 * bitmap, and restores the canvas, so rotation never carries over to later sprites. contains
 * hit-tests touches against the stored width and height. runTween hands animation to the shared
 * TweenManager.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite {
	
	private GameEngine game;
	
	protected float x;
	
	protected float y;
	
	protected float scaleX = 1;
	
	protected float scaleY = 1;
	
	protected float rotation = 0;
	
	private boolean visible = true; 
	
	protected Paint paint;

	private Bitmap image;
	
	private Object tag;
	
	/**
	 * Width and height come from the bitmap in the constructor, or are 0 when the image is null;
	 * setWidth and setHeight can change them later.
	 */
	private int width;
	
	private int height;
	
	public Sprite(GameEngine game, Bitmap image, float x, float y) {
		this.game = game;
		this.image = image;
		if (this.image != null) {
			this.width = this.image.getWidth();
			this.height = this.image.getHeight();
		}
		this.x = x;
		this.y = y;
		this.paint = new Paint();
	}
	
	public Sprite(GameEngine game, Bitmap image, Point2 pos) {
		this(game, image, pos.x, pos.y);
	}
	
    private boolean hitTest(TouchEvent event, float x, float y, int width, int height) {
    	// Both edges are excluded: with x 10 and width 20, only touch x values 11 through 28
    	// count.
    	return event.x > x && event.x < x + width - 1 
    			&& event.y > y && event.y < y + height - 1;
    }
    
    public void setScaleX(float scaleX) {
    	this.scaleX = scaleX;
    }
    
    public void setPosition(float x, float y) {
    	this.x = x;
    	this.y = y;
    }
    
    public void update(long elapsedTime) {
    	
    }
    
    public void draw(Canvas canvas) {
    	if (isVisible() && this.image != null) {
    		canvas.save();
    		// getWidth() / 2 is integer division, so for odd widths the pivot sits half a pixel
    		// left of the true centre.
    		canvas.rotate(rotation, x + getWidth() / 2, y + getHeight() / 2);
    		drawImage(canvas, this.image);
    		canvas.restore();
    	}
    }
    
    protected void drawImage(Canvas canvas, Bitmap image) {
    	// The scale fields are not applied here; the whole bitmap is drawn with the sprite's
    	// paint, so setAlpha affects it.
    	canvas.drawBitmap(image, this.x, this.y, this.paint);
    }
    
    public void runTween(Tween tween) {
        // Tweens started here are added with looping false.
        TweenManager.getInstance().addTween(tween, this, false);
    }
    
    public boolean isActive() {
    	return true;
    }

	public void setPosition(Point2 pos) {
    	this.setPosition(pos.x, pos.y);
    }
	
	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public boolean hasTag(String tag) {
		// Compares the stored tag with equals, so a sprite with no tag never matches.
		return this.tag != null && this.tag.equals(tag);
	}
	
    public boolean contains(TouchEvent event) {
    	// Uses the unrotated, unscaled rectangle at (x, y), even when the sprite has a rotation.
    	return hitTest(event, this.x, this.y, this.width, this.height);
    }

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getScaleY() {
		return this.scaleY;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return this.width;
	}
	
	public int getHeight() {
		return this.height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public void hide() {
		this.visible = false;
	}
	
	public void setAlpha(int alpha) {
		this.paint.setAlpha(alpha);
	}

	public void show() {
		this.visible = true;
	}
	
	public boolean isVisible() {
		return this.visible;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public float getRotation() {
		return this.rotation;
	}

	public Point2 getPosition() {
		return Point2.at(this.x, this.y);
	}
	
}
