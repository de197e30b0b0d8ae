/*
 * A reusable touch record with public action, pointer id and coordinate fields; TouchInput fills
 * pooled instances of it.
 */
package com.cyritro.pib.smart.game.findpearl;

public class TouchEvent {

	public static final int TOUCH_DOWN = 0;

	public static final int TOUCH_UP = 1;

	public static final int TOUCH_DRAGGED = 2;

	public int pointerId;

	public int action;

	public int x;

	public int y;

	public TouchEvent() {
		
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (action == TOUCH_DOWN) {
			builder.append("touch down, ");
		} else if (action == TOUCH_DRAGGED) {
			builder.append("touch dragged, ");
		} else {
			builder.append("touch up, ");
		}
		builder.append(pointerId);
		builder.append(",");
		builder.append(x);
		builder.append(",");
		builder.append(y);

		return builder.toString();
	}

}
