/*
 * Splits a sheet bitmap into a row-major list of cell rectangles. The given offsets and sizes are
 * multiplied by the game's scale, to match a bitmap scaled by the same factors.
 */
package com.cyritro.pib.smart.game.findpearl;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

public class SpriteSheet extends Sprite {

	protected int cellCount;
	
	ArrayList cells; 
	
	public SpriteSheet(GameEngine game, Bitmap spriteSheetBitmap, Point2 pos, 
			float sx, float sy, float cellWidth, float cellHeight, int cellv, int cellh) {
		super(game, spriteSheetBitmap, pos);
		
		this.cellCount = cellv * cellh;
		this.cells = new ArrayList(this.cellCount);
		float scaledCellWidth = cellWidth * game.getScaleX();
		float scaledCellHeight = cellHeight * game.getScaleY();
		for (int i =0; i < cellv; i++) {
			float curCellX = sx * game.getScaleX();
			float curCellY = i * scaledCellHeight + sy * game.getScaleY();
			for (int j = 0; j < cellh; j++) {
				Rect cell = new Rect();
				// With scale 1, sx 0, sy 194 and 150x142 cells, cell j spans x 150j to 150j + 150
				// and y 194 to 336; curCellX is advanced only after the rectangle is set, so the
				// first cell starts at sx.
				cell.set((int) curCellX, (int) curCellY, (int) (curCellX + scaledCellWidth), (int) (curCellY + scaledCellHeight));
				
				// 실행 순서 중요!
				curCellX += scaledCellWidth;
				
				this.addCell(cell);
			}
		}
	}

	public void addCell(Rect cellRect) {
		this.cells.add(cellRect);
	}
	
	public void resetCells() {
		// Doubles the sequence: cells 0..4 become 0..4 followed by 4..0, and cellCount doubles to
		// match.
		this.cellCount += this.cellCount; 
		for (int i = this.cells.size() - 1; i >= 0; i--) {
			this.addCell((Rect) this.cells.get(i));
		}
	}
	
	public int getCellCount() {
		return this.cellCount;
	}
	
}
