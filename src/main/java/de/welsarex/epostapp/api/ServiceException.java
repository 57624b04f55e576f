/*
 * Declares a checked exception with no members beyond those of Exception.
 */
package de.welsarex.epostapp.api;

public final class ServiceException extends Exception {}
