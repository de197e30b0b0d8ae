/*
 * Supplies fresh, empty TweenGroups to TweenManager's pool when none can be reused.
 */
package com.cyritro.pib.smart.game.findpearl;

class TweenNodePool extends ObjectPool2 {

	final TweenManager manager;

	TweenNodePool(TweenManager manager) {
		this.manager = manager;
	}

	protected TweenGroup create() {
		return new TweenGroup();
	}

	@Override
	protected Object createObject() {
		return create();
	}

}
