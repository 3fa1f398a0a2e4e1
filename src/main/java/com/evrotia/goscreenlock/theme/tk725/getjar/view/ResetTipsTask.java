/*
 * Restores the normal unlock tip on its GestureUnlockView when run.
 */
package com.evrotia.goscreenlock.theme.tk725.getjar.view;

final class ResetTipsTask implements Runnable {
	final GestureUnlockView owner;

	ResetTipsTask(final GestureUnlockView owner) {
		this.owner = owner;
	}

	public void run() {
		owner.showTips(false);
	}
}
