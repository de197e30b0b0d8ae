/*
 * Recycles objects last in, first out: obtain reuses the most recently released object or asks the
 * factory for a new one, and release keeps at most maxSize objects and drops any beyond that.
 */
package com.cyritro.pib.smart.game.findpearl;

import java.util.ArrayList;
import java.util.List;

public class BoundedPool {

	private final List pool;

	private final int maxSize;

	private final PoolFactory factory; 

	public BoundedPool(PoolFactory factory, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;

		pool = new ArrayList(maxSize);
	}

	public Object obtain() {
		return pool.size() == 0 ? 
				factory.create() : pool.remove(pool.size() - 1);
	}

	public void release(Object object) {
		if (pool.size() < maxSize) {
			pool.add(object);
		}
	}

}
