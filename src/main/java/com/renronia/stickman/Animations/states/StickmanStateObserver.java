/*
 * Callback StickmanState invokes when its final animation ends.
 */
package com.renronia.stickman.Animations.states;

public interface StickmanStateObserver {
	
	public void onFinalAnimatonEnd();
	
}
