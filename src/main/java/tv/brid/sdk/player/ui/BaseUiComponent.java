/*
 * Empty abstract base type that declares no state or behaviour.
 */
package tv.brid.sdk.player.ui;

public abstract class BaseUiComponent {
}
