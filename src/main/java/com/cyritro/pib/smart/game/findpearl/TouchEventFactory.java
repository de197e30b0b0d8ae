/*
 * Creates blank TouchEvent objects for the event pool whenever it has none to reuse.
 */
package com.cyritro.pib.smart.game.findpearl;

class TouchEventFactory implements PoolFactory {

	final TouchInput owner;

	TouchEventFactory(TouchInput owner) {
		this.owner = owner;
	}

	@Override
	public Object create() {
		return this.newEvent();
	}

	public TouchEvent newEvent() {
		return new TouchEvent();
	}

}
