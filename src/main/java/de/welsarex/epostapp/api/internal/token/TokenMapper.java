package de.welsarex.epostapp.api.internal.token;

import de.welsarex.epostapp.api.auth.AccessToken;
import de.welsarex.epostapp.auth.AccountLevel;
import de.welsarex.epostapp.auth.TokenInfo;
import de.welsarex.epostapp.auth.TokenType;
import de.welsarex.epostapp.core.BaseMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TokenMapper extends BaseMapper {

	@Override
	public Object map(Object source) {
		return toDomain((AccessToken) source);
	}

	@Override
	public Object reverseMap(Object source) {
		return toApi((TokenInfo) source);
	}

	public TokenInfo toDomain(AccessToken source) {
		return toDomain(source, null);
	}

	public TokenInfo toDomain(AccessToken source, String scopes) {
		if (source == null) {
			return null;
		}

		// scopes of the token win, else the space separated fallback
		List<String> scopeList;
		// getScopes must not return null, or this line throws.
		if (source.getScopes().size() > 0) {
			scopeList = source.getScopes();
		} else if (scopes != null) {
			// The split is on single spaces: "read write" gives [read, write], but two spaces in a
			// row add an empty entry and an empty string gives [""]. Arrays.asList returns a
			// fixed-size list.
			scopeList = Arrays.asList(scopes.split(" "));
		} else {
			scopeList = Collections.emptyList();
		}

		//@formatter:off
		return TokenInfo.builder()
				.setType(TokenType.fromString(source.getTokenType()))
				.setIdLevel(AccountLevel.fromString(source.getIdLevel()))
				.setAccessToken(source.getAccessToken())
				.setRefreshToken(source.getRefreshToken())
				.expiresIn(source.getExpiresIn())
				.scopesFromStrings(scopeList)
				.build();
		//@formatter:on
	}

	public AccessToken toApi(TokenInfo source) {
		if (source == null) {
			return null;
		}

		//@formatter:off
		return new AccessToken(
				source.getAccessToken(),
				source.getType().toString(),
				source.secondsUntilExpiry(),
				source.getIdLevel().toString(),
				null);
		//@formatter:on
	}

}
