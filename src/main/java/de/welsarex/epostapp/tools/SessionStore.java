/*
 * Keeps the signed-in session in AppPreferences. storeSession records credentials, token, identity
 * level, scopes and expiry and refresh times, clearSession removes most of them, and decodeToken
 * reads the identity out of a token. storeSession clears all AppStorage data when the new token's
 * identity differs from the stored one. session and storage must be assigned before clearSession
 * or storeSession is called.
 */
package de.welsarex.epostapp.tools;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.welsarex.epostapp.common.setup.AppPreferences;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.storage.AppStorage;
import de.welsarex.epostapp.tools.payload.ContentPayload;
import de.welsarex.epostapp.tools.payload.IdentityPayload;
import de.welsarex.util.base.Strings;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Deprecated
public class SessionStore {

	LogFactory.TaggedLogger log = LogFactory.getLogger(SessionStore.class);
	AppPreferences session;

	AppStorage storage;

	@Deprecated
	public String decodeToken( String content ) {
		// The token is Base64-decoded and its bytes read as UTF-8 before parseToken sees the text.
		byte[] data = Base64.decode(content, Base64.DEFAULT);
		String text = new String(data, Charset.forName("UTF-8"));
		return this.parseToken(text);
	}

	@Deprecated
	public String parseToken(String content) {
		ObjectMapper mapper = new ObjectMapper();

		ContentPayload contentPayload = new ContentPayload();

		try {
			// The outer JSON object's content field is itself a JSON string, parsed again below to
			// get the identity. A parse error is logged and the freshly constructed payload is
			// used in its place.
			contentPayload = mapper.readValue(content, ContentPayload.class);
		} catch (JsonProcessingException e) {
			log.errorWithCause("Could not process json from " + content,  e);
		} catch (IOException e) {
			log.errorWithCause("Could not read value", e);
		}

		String identityData = contentPayload.getContent();
		IdentityPayload identityPayload = new IdentityPayload();

		try {
			identityPayload = mapper.readValue(identityData, IdentityPayload.class);
		} catch (JsonProcessingException e) {
			log.errorWithCause("Could not process json from " + identityData, e);
		} catch (IOException e) {
			log.errorWithCause("Could not read value", e);
		}

		String identity = identityPayload.getIdentity();

		return identity;

	}

	@Deprecated
	public void clearSession() {
		// Username and accessTokenIdentity are not removed, so a later storeSession still compares
		// the new token against the last identity.
		session.accessToken.remove();
		session.accessTokenType.remove();
		session.accessTokenExpiresIn.remove();
		session.accessTokenRefreshNeeded.remove();
		session.accessTokenExpires.remove();
		session.password.remove();

		// A plain field set directly, not a stored preference.
		session.levelPromptPending = true;

		session.idLevel.remove();
		session.accessTokenScopes.remove();

	}

	@Deprecated
	public void storeSession(String id, String type, int expiresIn, String username,
							 String password, IdLevel idLevel, List<String> scopes) {

			// a changed token identity means another user: drop the stored data
			String oldAccessTokenIdentity = session.accessTokenIdentity.get();

			// A fresh SessionStore is enough here because decodeToken and parseToken use only the
			// logger field, which is set at construction.
			String newAccessTokenIdentity = new SessionStore().decodeToken(id);
			if (!oldAccessTokenIdentity.equals(newAccessTokenIdentity)) {
				storage.clearAllData();
			}

			session.username.put(username);
			session.password.put(password);

			session.accessTokenIdentity.put(newAccessTokenIdentity);
			session.accessToken.put(id);
			session.accessTokenType.put(type);

			session.idLevel.put(idLevel);

			// With null or empty scopes, the previously stored scope string is left as it is.
			if (scopes != null && !scopes.isEmpty()) {
				String scopeString = Strings.joinArray(',',
						scopes.toArray());
					session.accessTokenScopes.put( scopeString );
			}

			// A zero lifetime becomes 600 seconds. For example, expiresIn 3600 puts expiry at now
			// + 3,600,000 ms, while the refresh time is always now + 600,000 ms whatever expiresIn
			// is.
			if (expiresIn == 0) {
				expiresIn = 60 * 10;
			}
			session.accessTokenExpiresIn.put(expiresIn); // store values in session

			Long now = new Date().getTime();

			Long expiryMillis = (long) expiresIn * 1000L;

			Long refreshMillis = (long) 10 * 60  * 1000L;

			Long expires = now + expiryMillis;

			Long refresh = now + refreshMillis;

			Date expiresDate = new Date(expires);
			Date refreshDate = new Date(refresh);

			session.accessTokenExpires.put(expiresDate);
			session.accessTokenRefreshNeeded.put(refreshDate);
		}

	@Deprecated
	public void storeSession(String id, String type, int expiresIn, IdLevel idLevel) {

		// Reuses the stored username, password and scopes. The stored scope string is split on
		// commas here and joined with commas again by the other overload.
		storeSession(id, type,
				expiresIn,
				session.username.get(),
				session.password.get(),
				idLevel,
				Arrays.asList(session.accessTokenScopes.get().split(",")));

	}
}
