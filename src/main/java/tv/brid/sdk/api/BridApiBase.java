/*
 * Declares an empty abstract class with no fields or methods for subclasses to inherit.
 */
package tv.brid.sdk.api;

public abstract class BridApiBase {

}
