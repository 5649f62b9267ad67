/*
 * Callback interface that reports a contact between two things, each given by a String name.
 */
package com.renronia.stickman.WorldManager;

public interface ContactListener 
{
	void onContact(String name1, String name2);
}
