/*
 * Creates the process-wide AppServices instance at startup, stores it in a static field, then
 * registers with AppRegistry.
 */
package com.ellador.photolabmaker;

import android.app.Application;

import models.AppServices;
import registry.AppRegistry;

public class MyApplication extends Application {
	
	public static AppServices sharedServices;

	  @Override
	  public void onCreate() {
	    super.onCreate();
	     sharedServices = new AppServices(this);
	    AppRegistry.register(this);
	  }
}
