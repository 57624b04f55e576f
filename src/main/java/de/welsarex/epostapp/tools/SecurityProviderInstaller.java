/*
 * Registers the SpongyCastle provider with the JCA, after the providers already installed.
 */
package de.welsarex.epostapp.tools;

import java.security.Security;

public class SecurityProviderInstaller {
	public void install() {
		Security.addProvider(new org.spongycastle.jce.provider.BouncyCastleProvider());
	}
}
