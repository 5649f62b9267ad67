/*
 * One callback, stickmanStateChanged, with no arguments and no result.
 */
package com.renronia.stickman.WorldManager;

public interface IWorldManagerStickman 
{
	void stickmanStateChanged();
}
