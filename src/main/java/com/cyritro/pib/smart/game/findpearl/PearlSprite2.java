/*
 * Builds pearl animations from one bitmap, where each supported level takes a single row of five
 * cells from the sheet.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;

public class PearlSprite2 extends FrameSprite {

	private int level;

	public PearlSprite2(GameEngine game, Bitmap pearlImage, Point2 pos, 
			float sx, float sy, float cellWidth, float cellHeight, int cellv, int cellh) {
		super(game, pearlImage, pos, sx, sy, cellWidth, cellHeight, cellv, cellh);
	}

	/**
	 * The level argument only selects the row; the level field is left for setLevel to fill.
	 */
	public static PearlSprite2 create(GameEngine game, Bitmap pearlImage, int level) {
		PearlSprite2 instance = null;
		
		// Rows are stacked: level 3 starts at y 0 with 202x194 cells, level 4 at y 194 (0 + 194)
		// with 150x142, and level 5 at y 336 (194 + 142) with 135x128.
		switch (level) {
			case 3:
				instance = PearlSprite2.createFrames(game, pearlImage, Point2.zero(), 0, 0, 202, 194, 5);
				break;
			case 4:
				instance = PearlSprite2.createFrames(game, pearlImage, Point2.zero(), 0, 194, 150, 142, 5);
				break;
			case 5:
				instance = PearlSprite2.createFrames(game, pearlImage, Point2.zero(), 0, 336, 135, 128, 5);
				break;
			default:
				break;
		}
		
		// resetCells appends the five cells in reverse, giving ten frames that play forward and
		// then back.
		instance.resetCells();		
		
		return instance;
	}

	public static PearlSprite2 createFrames(GameEngine game, Bitmap bitmap, 
			Point2 pos, float sx, float sy, float cellWidth, float cellHeight, int cellCount) {
		return new PearlSprite2(game, bitmap, pos, sx, sy, cellWidth, cellHeight, 1, cellCount);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
