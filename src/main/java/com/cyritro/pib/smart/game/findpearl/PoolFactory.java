/*
 * Supplies a new object whenever a pool has none to reuse.
 */
package com.cyritro.pib.smart.game.findpearl;

public interface PoolFactory {
	Object create();
}
