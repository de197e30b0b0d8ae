/*
 * A board dialog centred on the screen that draws itself and then its child sprites: a score
 * strip, a level indicator and one swappable content button. Input goes only to the content
 * button, since contains and tryPress delegate to it and report false when none is set. Child
 * positions are absolute and computed once, so they do not follow later moves of the board.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class StageBoard extends DialogButton {

	private int offsetY;

	private ArrayList children = new ArrayList();

	private FrameSprite scoreDisplay;
	
	private FrameSprite levelDisplay;

	private DialogButton content;

	public StageBoard(GameEngine game, Bitmap boardImage, Point2 pos, 
			float sx, float sy, float cellWidth, float cellHeight, int cellv, int cellh) {
		super(game, boardImage, pos, sx, sy, cellWidth, cellHeight, cellv, cellh);

		float posX = (game.getScreenWidth() / 2 - this.getWidth() / 2);
		float posY = (game.getScreenHeight() / 2 - this.getHeight() / 2);
		this.setPosition(posX, posY);
		
		this.initSprites(game, boardImage);
	}

	private void initSprites(GameEngine game, Bitmap boardImage) {
		this.scoreDisplay = FrameSprite.create(game, boardImage, Point2.zero(), 542, 0, 380, 68, 4, 1);
		
		// offsetY is never assigned, so it is 0 and the strip sits 20 units below the board's top,
		// centred horizontally.
		this.scoreDisplay.setPosition(Point2.at(this.getX() + this.getWidth() / 2 - this.scoreDisplay.getWidth() / 2 
				, this.getY() + this.offsetY + 20));
		this.addChild(this.scoreDisplay);
		
		this.levelDisplay = FrameSprite.create(game, boardImage, Point2.zero(), 0, 702, 108, 74, 5);
		this.levelDisplay.setPosition(Point2.at(this.getX() + this.getWidth() / 2 - this.levelDisplay.getWidth() / 2
				, this.getY() + this.getHeight() / 2 - this.levelDisplay.getHeight() / 2));
		this.addChild(this.levelDisplay);
	}

	public void update(long elapsedTime) {
		super.update(elapsedTime);
		
		for (Object _child : this.children) {
			((Sprite) _child).update(elapsedTime);
		}
	}

	public void draw(Canvas canvas) {
		if (isVisible()) {
			super.draw(canvas);

			for (Object _child : this.children) {
				((Sprite) _child).draw(canvas);
			}
		}
	}
	
	public void setContent(DialogButton button, SpriteListener listener) {
		// Removing the old content first keeps only one content button among the children.
		if (this.content != null) {
			removeChild(this.content);
		}

		this.content = button;
		this.content.setClickListener(listener);
		// The content is centred horizontally, with its bottom 20 units above the board's bottom
		// edge.
		button.setPosition(Point2.at(this.getX() + this.getWidth() / 2 - button.getWidth() / 2
				, this.getY() + this.getHeight() - button.getHeight() - 20));
		this.addChild(button);
	}
	
	public void addChild(Sprite _child) {
		this.children.add(_child);
	}
	
	public boolean contains(TouchEvent touch) {
		if (this.content != null) {
			return this.content.contains(touch);
		} else {
			return false;
		}
	}

	public void removeChild(Sprite _child) {
		this.children.remove(_child);
	}

	public void refreshContent(SpriteListener listener) {
		// Needs setContent to have been called first, since content is used directly here.
		this.content.setClickListener(listener);
		
		show();
	}
	
	public boolean tryPress() {
		if (this.content != null) {
			return this.content.tryPress();
		} else {
			return false;
		}
	}
	
	public void setScore(int score) {
		// The score is used directly as a frame index of the score strip, just as setLevel uses
		// the level as a frame of the level indicator.
		scoreDisplay.setFrame(score);
	}

	public void setLevel(int level) {
		levelDisplay.setFrame(level);
	}
	
}
