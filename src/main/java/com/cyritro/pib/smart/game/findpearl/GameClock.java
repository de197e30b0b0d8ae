/*
 * Holds its creation time in nanoseconds and a counter that starts at zero.
 */
package com.cyritro.pib.smart.game.findpearl;

public class GameClock 
{
	long startTime;
	int count;
	
	public GameClock() {
		startTime = System.nanoTime();
		count = 0;
	}
}
