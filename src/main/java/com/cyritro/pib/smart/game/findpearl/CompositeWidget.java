/*
 * Screen-centered dialog sprite with up to two child buttons, drawn on top of it. contains records
 * which child a touch hit, and tryPress forwards the press to that child.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CompositeWidget extends DialogButton {
	private DialogButton left;
	private DialogButton right;

	private DialogButton pressedChild;
	
	public CompositeWidget(GameEngine game, Bitmap sprites, Point2 position, float x, float y,
			float width, float height, int rowCount, int columnCount) {
		super(game, sprites, position, x, y, width, height, rowCount, columnCount);
		
		// Centering reads the engine's screen size, which stays 0 until the engine is initialized.
		setPosition(game.getScreenWidth()/2 - (getWidth()/2), game.getScreenHeight()/2 - (getHeight()/2));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if(isVisible())
		{
			if(left != null && left.isVisible()) left.draw(canvas);
			if(right != null && right.isVisible()) right.draw(canvas);
		}
	}
	
	/**
	 * Puts the child's right edge 8 scaled units left of the dialog's center and its vertical
	 * center at three quarters of the dialog's height. For a dialog at y 100 with height 400, that
	 * center is at y 400. The position is taken once, so the child does not follow later moves of
	 * the dialog.
	 */
	public void setLeftChild(DialogButton w, SpriteListener l) {
		left = w;
		left.setClickListener(l);
		left.setPosition(Point2.at(
				getX() + (getWidth()/2) - (left.getWidth()) - (8.0f * getScaleX()),
				getY() + ((getHeight()/2) + (getHeight() / 2)/2) - (left.getHeight()/2)
				));
	}
	
	/**
	 * Ignores the listener; clicks reach the children through the listeners given in setLeftChild
	 * and setRightChild.
	 */
	@Override
	public void setClickListener(SpriteListener listener)
	{
	}

	@Override
	public boolean contains(TouchEvent event)
	{
		pressedChild = null;
		
		if(left != null && left.contains(event)) pressedChild = left;
		else if(right != null && right.contains(event)) pressedChild = right;
		else return false;
		
		return true;
	}
	
	public void setRightChild(DialogButton w, SpriteListener l) {
		right = w;
		right.setClickListener(l);
		right.setPosition(Point2.at(
				getX() + (getWidth()/2) + (8.0f * getScaleX()),
				getY() + ((getHeight()/2) + (getHeight() / 2)/2) - (right.getHeight()/2)
				));
	}
	
	@Override
	public boolean tryPress() {
		if(pressedChild != null) return pressedChild.tryPress();
		return false;
	}
}
