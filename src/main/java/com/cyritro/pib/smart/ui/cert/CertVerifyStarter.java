/*
 * Starts a fresh CertVerifyTask for the detail screen each time it runs, because an AsyncTask
 * instance executes only once.
 */
package com.cyritro.pib.smart.ui.cert;

class CertVerifyStarter implements Runnable {
	
	final CertDetailViewScreen owner;
	
	CertVerifyStarter(CertDetailViewScreen screen) {
		
		owner = screen;
	}
	
	@Override
	public void run() {
		CertVerifyTask certVerifyTask = new CertVerifyTask(owner);
		certVerifyTask.execute();
	}
}
