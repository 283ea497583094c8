/*
 * A one-constant enum, INITIAL, with no fields or methods.
 */
package com.valtarex.util;

/**
 * Default values of the stored settings.
 */
public enum Defaults
{
  INITIAL
}
