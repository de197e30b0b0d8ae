package com.nortevia.xecure;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. It keeps the application context for the certificate toolkit.
 */
public class XApplication extends Application {
  private static Context context;

  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }
}
