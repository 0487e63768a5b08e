/*
 * Declares an empty class with no fields or methods.
 */
package com.calbelio.agroclimatepro.util;

public class MapMethods{
}
