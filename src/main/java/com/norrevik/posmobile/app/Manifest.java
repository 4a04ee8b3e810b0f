/*
 * Permission name constants; C2D_MESSAGE is scoped under the app's package name.
 */
package com.norrevik.posmobile.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.norrevik.posmobile.permission.C2D_MESSAGE";
    public static final String posmobile = "com.norrevik.posmobile";
  }
}
