package de.welsarex.epostapp.core.exceptions;

/**
 * Exception is thrown, if some feature isn't implemented yet.
 */
public class NotImplementedException extends RuntimeException {}
