/*
 * Node of an OrderedMap holding a key, a value and a link to the following entry.
 */
package com.cyritro.pib.smart.game.findpearl;

public final class Entry {
	final OrderedMap owner;

	Object key;
	Object value;
	Entry next;
	
	public Entry(OrderedMap owner)
	{
		this.owner = owner;
	}

	public Object getValue() {
		return value;
	}
}
