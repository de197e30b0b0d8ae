/*
 * Draws a score panel from a frame sprite, then overlays the score as five digits. A single second
 * sprite is moved and redrawn once for each digit.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ScoreDisplay extends FrameSprite {

	private int score;

	private int displayValue;

	private FrameSprite digitSprite;

	private float digitSpacing;

	public ScoreDisplay(GameEngine game, Bitmap scoreImage, Bitmap digitImage, Point2 pos, 
			float sx, float sy, float cellWidth, float cellHeight, int cellcount) {
		super(game, scoreImage, pos, sx, sy, cellWidth, cellHeight, cellcount);

		this.score = 0;
		
		// This is the margin between the panel's right edge and the ones digit, scaled with the
		// screen.
		this.digitSpacing = 81 * game.getScaleX();

		this.initDigitSprite(game, digitImage);
	}

	private void initDigitSprite(GameEngine game, Bitmap digitImage) {
		this.digitSprite = FrameSprite.create(game, digitImage, Point2.zero(), 0, 516, 29, 41, 10);
	}

	private void drawDigits(Canvas canvas) {
		this.displayValue = score;
		// Digits are drawn right to left with leading zeros: score 42 draws frames 2, 4, 0, 0, 0,
		// and for larger scores only the low five digits appear.
		for (int i = 1; i < 6; i++) {
			this.digitSprite.setFrame(displayValue % 10);
			this.digitSprite.setPosition(this.getX() + (this.getWidth() - this.digitSpacing - this.digitSprite.getWidth() * i)
					, this.getY() + this.getHeight() / 2 - this.digitSprite.getHeight() / 2);
			this.digitSprite.draw(canvas);
			this.displayValue /= 10;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (isVisible()) {
			this.drawDigits(canvas);
		}
	}

	public void setScore(int score) {
		this.score = score;
	}
	
}
