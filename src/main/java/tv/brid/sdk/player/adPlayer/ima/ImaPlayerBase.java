/*
 * Declares an empty abstract class with no members for ad player subclasses.
 */
package tv.brid.sdk.player.adPlayer.ima;

public abstract class ImaPlayerBase {

}
