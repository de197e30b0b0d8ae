/*
 * A no-argument action that Tween.finish runs once a tween is done.
 */
package com.cyritro.pib.smart.game.findpearl;

public interface Callback {
	
	void call();
	
}
