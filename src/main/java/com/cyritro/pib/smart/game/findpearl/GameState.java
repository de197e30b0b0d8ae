/*
 * Phases GameScreen uses to decide whether to update, draw, pause or resume.
 */
package com.cyritro.pib.smart.game.findpearl;

enum GameState {
	NONE,
	READY,
	RUNNING,
	PAUSED,
	GAMEOVER
}
