/*
 * Holds one static Context for the whole package, and getContext returns null until the
 * package-private setContext runs.
 */
package com.renronia.stickman.WorldManager;

import android.content.Context;

public class ContextProvider {
	
	private static Context context;
	
	static void setContext(Context context){
		ContextProvider.context = context;
	}
	
	public static Context getContext(){
		return context;
	}

}
