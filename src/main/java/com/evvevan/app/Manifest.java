/*
 * Exposes the app-specific permission name as a string constant.
 */
package com.evvevan.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.evvevan.app.permission.C2D_MESSAGE";
  }
}
