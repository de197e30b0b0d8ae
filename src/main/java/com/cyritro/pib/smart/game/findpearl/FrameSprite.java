/*
 * Sprite that draws one cell of its sprite sheet, chosen by frame, stretched into a screen
 * rectangle. The rectangle's size is the design width and height times the engine scale. Moving
 * the sprite keeps the rectangle in step, and drawing can apply a further scale around the
 * sprite's center.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class FrameSprite extends SpriteSheet {
	
	private int frame;
	private RectF bounds;

	
	public FrameSprite(GameEngine game, Bitmap sprites,
			Point2 position,
			float x, float y, float width, float height, int columnCount)
	{
		this(game, sprites, position, x, y, width, height, 1, columnCount);
	}
	
	public FrameSprite(GameEngine game, Bitmap sprites,
			Point2 position,
			float x, float y, float width, float height, int rowCount, int columnCount)
	{
		super(game, sprites, position, x, y, width, height, rowCount, columnCount);
		
		bounds = new RectF();
		// For a width of 100 at an engine scaleX of 1.5, the rectangle is 150 pixels wide,
		// starting at the given position.
		bounds.set(position.x, position.y, position.x + (width * game.getScaleX()), position.y + (height * game.getScaleY()));
		
		frame = 0;

        setWidth((int)(width * game.getScaleX()));
        setHeight((int)(height * game.getScaleY()));
	}
	
	public static FrameSprite create(GameEngine game, Bitmap sprites,
			Point2 position,
			float x, float y, float width, float height, int columnCount)
	{
		return new FrameSprite(game, sprites, position, x, y, width, height, 1, columnCount);
	}
	
	public static FrameSprite create(GameEngine game, Bitmap sprites,
			Point2 position,
			float x, float y, float width, float height, int rowCount, int columnCount)
	{
		return new FrameSprite(game, sprites, position, x, y, width, height, rowCount, columnCount);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// the parent constructor may move the sprite before bounds exists
		if(bounds != null) bounds.set(this.x, this.y, this.x + getWidth(), this.y + getHeight());
	}
	
	/**
	 * Chooses which cell drawImage copies; cell 0 is drawn until this is called.
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}
	
	@Override
	public void update(long elapsedMillis) {
		super.update(elapsedMillis);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Only scaleX is tested. When it differs from 1, both scaleX and scaleY are applied about
		// the center, and save/restore keeps that transform out of later drawing.
		if(scaleX != 1.0f)
		{
			canvas.save();
			canvas.scale(scaleX, scaleY, x + getWidth()/2, y + getHeight()/2);
			super.draw(canvas);
			canvas.restore();
		}
		else
		{
			super.draw(canvas);
		}
	}

	@Override
	protected void drawImage(Canvas canvas, Bitmap bitmap) {
		canvas.drawBitmap(bitmap, (Rect)cells.get(frame), bounds, paint);
	}
}
