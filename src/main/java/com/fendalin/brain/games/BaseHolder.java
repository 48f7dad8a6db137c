/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.fendalin.brain.games;

public abstract class BaseHolder {
}
