package de.welsarex.epostapp.auth;

import org.immutables.value.Value;

/**
 * Base type of {@link UserCredentials}.
 */
@Value.Immutable
abstract class CredentialsBase {

}
