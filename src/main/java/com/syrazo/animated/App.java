/*
 * Application subclass whose startup only runs the framework's default onCreate.
 */
package com.syrazo.animated;

import android.app.Application;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
