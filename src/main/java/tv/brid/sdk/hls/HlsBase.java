/*
 * Declares an empty abstract class; it adds no fields or methods.
 */
package tv.brid.sdk.hls;

public abstract class HlsBase {

}
