/*
 * Base for typed preference stores that read and write one SharedPreferences instance. That
 * instance is either injected through setPreferences or opened lazily from context as the private
 * file RecommendationPreferences. Writes use apply, so the in-memory value changes at once and the
 * disk write follows asynchronously.
 */
package de.welsarex.rating.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public abstract class PreferenceStoreBase
{
    //region Fields

    Context context;
    private SharedPreferences preferences;

    //endregion

    //region Properties
    public void setPreferences(SharedPreferences preferences)
    {
        // Passing null makes the next access open the default file again.
        this.preferences = preferences;
    }
    //endregion

    protected void putBoolean2(String key, boolean value)
    {
        this.getPreferences().edit().putBoolean(key, value).apply();
    }

    protected void putDate(String key, Date date)
    {
        getPreferences().edit().putLong(key, date.getTime()).apply();
    }

    protected void putInt2(String key, int value)
    {
        getPreferences().edit().putInt(key, value).apply();
    }

    private SharedPreferences getPreferences()
    {
        if (preferences == null)
            preferences = context.getSharedPreferences("RecommendationPreferences", Context.MODE_PRIVATE);
        return preferences;
    }

    protected boolean getBoolean2(String key, boolean defaultValue)
    {
        return getPreferences().getBoolean(key, defaultValue);
    }

    protected int getInt2(String key)
    {
        return getPreferences().getInt(key, 0);
    }

    protected Date getDate(String key)
    {
        long timestamp = getPreferences().getLong(key, 0);
        return new Date(timestamp);
    }
}
