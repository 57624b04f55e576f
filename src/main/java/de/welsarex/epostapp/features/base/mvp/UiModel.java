package de.welsarex.epostapp.features.base.mvp;

/**
 * Defines the interface for a UI model for a MVP pattern.
 *
 */
public interface UiModel {
}
