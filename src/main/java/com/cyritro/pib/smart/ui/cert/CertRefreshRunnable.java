/*
 * Runnable that calls the given detail screen's populateDetailRows on whatever thread runs it.
 */
package com.cyritro.pib.smart.ui.cert;

class CertRefreshRunnable implements Runnable {
	
	final CertDetailViewScreen owner;
	
	CertRefreshRunnable(CertDetailViewScreen screen) {
		owner = screen;
	}

	@Override
	public void run() {
		owner.populateDetailRows();
	}
}
