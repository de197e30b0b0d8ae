/*
 * An unbounded last-in, first-out pool: obtain reuses the newest released object, or calls the
 * subclass's createNew when the pool is empty.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.ArrayList;

public abstract class ObjectPool {

	private ArrayList pool = new ArrayList();
	
	public void release(Object obj) {
		pool.add(obj);
	}
	
	protected abstract Object createNew();
	
	public Object obtain() {
		int size = pool.size();
		if (size == 0) {
			return this.createNew();
		} else {
			return pool.remove(size - 1);
		}
	}
	
}
