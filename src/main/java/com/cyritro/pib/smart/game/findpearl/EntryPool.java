/*
 * Object pool that creates new Entry nodes tied to the OrderedMap given at construction.
 */
package com.cyritro.pib.smart.game.findpearl;

class EntryPool extends ObjectPool {
	final OrderedMap owner;
	
	EntryPool(OrderedMap map) {
		super();
		owner = map;
	}
	
	@Override
	protected Object createNew() {
		return newEntry();
	}
	
	protected Entry newEntry() {
		return new Entry(owner);
	}
}
