/*
 * Persists the last-action timestamp and the action counter that RatingCondition reads and
 * advances on every check. Unless another store is injected, it uses the same preference file as
 * RatingPreferences, under different keys.
 */
package de.welsarex.rating.preferences;

import java.util.Date;

public class UserActionPreferences extends PreferenceStoreBase
{
    //region Fields

    private static final String KEY_LAST_USER_ACTION = "LastUserAction";
    private static final String KEY_LAUNCH_COUNT = "UserActionCount";

    //endregion

    //region User Check

    public void setLastUserAction(Date lastUserAction)
    {
        putDate(KEY_LAST_USER_ACTION, lastUserAction);
    }

    public Date getLastUserAction()
    {
        return getDate(KEY_LAST_USER_ACTION);
    }

    public int getUserActionCount()
    {
        return getInt2(KEY_LAUNCH_COUNT);
    }

    public void setUserActionCount(int count)
    {
        putInt2(KEY_LAUNCH_COUNT, count);
    }

    //endregion
}
