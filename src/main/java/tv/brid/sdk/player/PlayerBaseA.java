/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package tv.brid.sdk.player;

public abstract class PlayerBaseA {
}
