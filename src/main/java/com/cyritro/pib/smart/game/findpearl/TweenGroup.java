/*
 * Holds all tweens for one target sprite; index is the tween being stepped, or -1 when none is.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.ArrayList;

class TweenGroup {

	Sprite target;

	boolean looping;

	int index = -1;

	final ArrayList tweens = new ArrayList(4);

	public TweenGroup() {

	}

}
