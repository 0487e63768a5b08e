/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class.
 */
package com.calbelio.agroclimatepro;

  public final class Manifest {
    public static final class permission {
      public static final String C2D_MESSAGE="com.calbelio.agroclimatepro.permission.C2D_MESSAGE";
      public static final String MAPS_RECEIVE = "com.calbelio.agroclimatepro.permission.MAPS_RECEIVE";
    }
}
