/*
 * Marker interface with no methods for implementers to supply.
 */
package de.welsarex.epostapp.features.base.mvp;

public interface UiEvent {
}
