/*
 * Decides whether fax sending is offered: loginManager.parseError(TokenScope.SENDFAX) must return
 * true and the user identity must have a fax number; the second check runs only if the first
 * passes.
 */
package de.welsarex.epostapp.features.base;

import de.welsarex.epostapp.auth.TokenScope;
import de.welsarex.epostapp.rest.login.LoginManager;
import de.welsarex.epostapp.storage.data.UserIdentityDao;

import kotlin.jvm.internal.Intrinsics;

public final class FeatureAccess {
    public static final boolean canSendFax(LoginManager loginManager, UserIdentityDao userIdentityDao) {
        Intrinsics.checkParameterIsNotNull(loginManager, "service");
        Intrinsics.checkParameterIsNotNull(userIdentityDao, "userIdentity");
        return loginManager.parseError(TokenScope.SENDFAX) && userIdentityDao.hasFaxNumber();
    }
}
