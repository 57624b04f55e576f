/*
 * Defines the app's persisted settings as typed fields over one SharedPreferences store.
 * initPreferences first lets the app component inject into this object, then builds each field
 * with its key and default from whatever store the preferences field holds at that moment; until
 * it runs every field is null. Two defaults are computed during that call: the camera-based one
 * reads the context field, so context must already be set, and the imprint default is loaded from
 * an asset. clear empties the whole store in one synchronous commit. PreferencesSync relies on
 * that commit before it writes values back.
 */
package de.welsarex.epostapp.common.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.rest.login.json.IdLevel;
import de.welsarex.epostapp.storage.provider.cache.LetterTypeCacheProvider.SenderType;
import de.welsarex.epostapp.tools.StreamUtils;
import de.welsarex.preferences.field.BooleanPreference;
import de.welsarex.preferences.field.DatePreference;
import de.welsarex.preferences.field.EnumPreference;
import de.welsarex.preferences.field.IntPreference;
import de.welsarex.preferences.field.LongPreference;
import de.welsarex.preferences.field.PreferenceField;

import java.io.IOException;
import java.util.Date;

/**
 * Preferences definition
 */
public class AppPreferences {

    public SharedPreferences preferences;

    public void initPreferences() {

        // Must come first: each field built below captures this.preferences as it stands after
        // this call.
        EPostApplication.getInstance().getAppComponent().inject(this);

		test = new PreferenceField(this.preferences, "epost_test", "");
		accessToken = new PreferenceField(this.preferences,"epost_accesstoken", "");
		refreshToken = new PreferenceField(this.preferences, "epost_refreshtoken", "");
		accessTokenType = new PreferenceField(this.preferences, "epost_accesstoken_type", "");
		// new Date(0) is the epoch, so an expiry that was never stored compares as long past.
		accessTokenExpires = new DatePreference(this.preferences,"epost_accesstoken_expires", new Date(0));
		accessTokenRefreshNeeded = new DatePreference(this.preferences,"epost_accesstoken_refreshneeded", new Date(0));
		accessTokenExpiresIn = new IntPreference(this.preferences,"epost_accesstoken_expires_in", 0);
		accessTokenIdentity = new PreferenceField(this.preferences,"epost_accesstoken_identity", "");
		accessTokenScopes = new PreferenceField(this.preferences, "epost_accesstoken_scopes", "");

		username = new PreferenceField(this.preferences, "epost_credentials_username", "");
		password = new PreferenceField(this.preferences, "epost_credentials_password", "");

		securityHintDone = new BooleanPreference(this.preferences,"epost_security_hint_done", false);

		firstStartDone = new BooleanPreference(this.preferences,"epost_is_first_start_done", false);

		tourDone = new BooleanPreference(this.preferences,"epost_is_tour_done", false);

		hybridLetterDialogShown = new BooleanPreference(this.preferences,"epost_hybrid_letter_dialog_shown", false);

		hybridLetterAllowed = new BooleanPreference(this.preferences,"epost_hybrid_letter_was_allowed", false);

		androidSecurityActivityOpened = new BooleanPreference(this.preferences,"epost_is_android_security_activity_opened", false);

		keychainLockedActivityOpened = new BooleanPreference(this.preferences,"epost_is_android_security_activity_keychain_locked_opened", false);

		showSecurityResetHint = new BooleanPreference(this.preferences, "epost_show_security_reset_to_simple_hint", false);

		lastUnreadFax = new DatePreference(this.preferences,"epost_last_unread_fax", new Date(0));

		serviceError = new BooleanPreference(this.preferences,"epost_is_service_error", false);

		// An interval of 60 minutes applies until a value is stored.
		serviceCheckIntervalMinutes = new IntPreference(this.preferences,"epost_service_check_interval_minutes", 60);

		editorLastLetterId = new LongPreference(this.preferences,"epost_editor_last_letter_id", 0L);

		flurryTrackingEnabled = new BooleanPreference(this.preferences,"epost_pref_key_flurry_tracking_is_enabled", false);

		pushMessagesEnabled = new BooleanPreference(this.preferences,"epost_pref_key_push_messages_are_enabled", true);

		// This default is worked out each time initPreferences runs, from the device's camera
		// features and the os.name check in hasCameraFeature.
		giniCompatible = new BooleanPreference(this.preferences,"epost_pref_key_is_gini_compatible", hasCameraFeature());

		backgroundSyncOnlyWifi = new BooleanPreference(this.preferences,"epost_pref_key_do_background_sync_only_if_wifi", false);

		flurryFirstStartDialogShown = new BooleanPreference(this.preferences,"epost_pref_key_flurry_tracking_is_first_start_dialog_shown", false);

		pushFirstStartDialogShown = new BooleanPreference(this.preferences,"epost_pref_key_push_messages_is_first_start_dialog_shown", false);

		lastAppVersion = new IntPreference(this.preferences, "epost_pref_key_last_app_version", 0);

		// The default is null, so reading this field gives no level until one is stored.
		idLevel = new EnumPreference<IdLevel>(this.preferences, "epost_accesstoken_id_level", null, IdLevel.class);

		lastTabTag = new EnumPreference<SenderType>(this.preferences, "epost_editor_last_tab_tag", SenderType.NOTDEFINED, SenderType.class);

		sortAscending = new BooleanPreference(this.preferences, "epost_sort_ascending", true);

		// The default is read from the asset on every init; a failed read throws RuntimeException
		// and stops initPreferences before the remaining fields are built.
		imprintPage = new PreferenceField(this.preferences, "epost_imprint_page", readImprintHtml());

		simpleUpgradeHintShown = new BooleanPreference(this.preferences, "epost_pref_key_is_simple_upgrade_hint_shown", false);

		safeQuotaCurrent = new LongPreference(this.preferences, "epost_pref_key_safe_quota_current", 0L);

		safeQuotaMax = new LongPreference(this.preferences, "epost_pref_key_safe_quota_max", 0L);

		safeDownloadDetectionActive = new BooleanPreference(this.preferences, "epost_pref_key_safe_is_download_detection_active", true);

		safeLastDownloadDetection = new DatePreference(this.preferences,"epost_pref_key_safe_last_download_detection", new Date(0));

		listViewMode = new BooleanPreference(this.preferences, "epost_pref_key_is_list_view_mode", true);

		thumbnailWidth = new IntPreference(this.preferences,"epost_pref_key_thumbnail_width", 0);

		paymentChangedDialogLastDisplay = new PreferenceField(this.preferences, "epost_pref_key_payment_changed_dialog_last_display", "00");

		faxChangedDialogLastDisplay = new PreferenceField(this.preferences, "epost_pref_key_fax_changed_dialog_last_display", "00");
	}

	public boolean initialized = true;

	/**
	 * In memory only: set when the session is cleared, so the next start with a basic id level
	 * offers the level prompt once.
	 */
	public boolean levelPromptPending;
	
	//session
	public PreferenceField test;
	/**
	 * PreferencesSync writes the token fields back only when both username and password held
	 * non-empty values before its clear.
	 */
	public PreferenceField accessToken;
	public PreferenceField refreshToken;
	public PreferenceField accessTokenType;
	public DatePreference accessTokenExpires;
	public DatePreference accessTokenRefreshNeeded;
	public IntPreference accessTokenExpiresIn;
	public PreferenceField accessTokenIdentity;
	public PreferenceField accessTokenScopes;
	
	/**
	 * PreferencesSync writes these two back only when the hardware key flag was set.
	 */
	public PreferenceField username;
	public PreferenceField password;
	
	public BooleanPreference securityHintDone;
	
	public BooleanPreference firstStartDone;
	public BooleanPreference tourDone;
	
	public BooleanPreference hybridLetterDialogShown;
	public BooleanPreference hybridLetterAllowed;

	public BooleanPreference androidSecurityActivityOpened;
	public BooleanPreference keychainLockedActivityOpened;

	/**
	 * Set by PreferencesSync.enableSecurityResetHint; its sync does not copy this field, so the
	 * clear there removes it.
	 */
	public BooleanPreference showSecurityResetHint;

	public DatePreference lastUnreadFax;

    public BooleanPreference serviceError;
    public IntPreference serviceCheckIntervalMinutes;

	public LongPreference editorLastLetterId;

    public BooleanPreference flurryTrackingEnabled;

	public BooleanPreference pushMessagesEnabled;

	public BooleanPreference giniCompatible;

	public BooleanPreference backgroundSyncOnlyWifi;

	public BooleanPreference flurryFirstStartDialogShown;

	public BooleanPreference pushFirstStartDialogShown;

	public IntPreference lastAppVersion;
	
	public EnumPreference<IdLevel> idLevel;

	public EnumPreference<SenderType> lastTabTag;

	public BooleanPreference sortAscending;
	
	/**
	 * Together with showSecurityResetHint, giniCompatible, backgroundSyncOnlyWifi, sortAscending,
	 * listViewMode, thumbnailWidth and both dialog display fields, this field is not copied by
	 * PreferencesSync.sync and is lost in its clear.
	 */
	public PreferenceField imprintPage;

	public BooleanPreference simpleUpgradeHintShown;

	/**
	 * PreferencesSync reads both quota values before its clear and writes them back afterwards.
	 */
	public LongPreference safeQuotaCurrent;

	public LongPreference safeQuotaMax;

	public BooleanPreference safeDownloadDetectionActive;

	public DatePreference safeLastDownloadDetection;

	public BooleanPreference listViewMode;

	public IntPreference thumbnailWidth;

	public PreferenceField paymentChangedDialogLastDisplay;

	public PreferenceField faxChangedDialogLastDisplay;

	/**
	 * Package-private. hasCameraFeature reads it during initPreferences, so it has to be assigned
	 * before that call; SingletonAppPreferences does this.
	 */
	Context context;

	/**
	 * Reads the bundled html/imprint.html through the application's AssetManager and wraps any
	 * IOException as an unchecked exception.
	 */
	String readImprintHtml(){
		AssetManager mng = EPostApplication.getInstance().getAssets();
		try {
			return StreamUtils.readText(mng.open("html/imprint.html"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns false for one specific os.name value, and otherwise true only when the device
	 * reports both a camera and camera autofocus; for example a camera without autofocus gives
	 * false.
	 */
	boolean hasCameraFeature(){
		PackageManager pm = context.getPackageManager();
		
		String osName = System.getProperty("os.name");
		// Tested before the package manager is asked, so on that platform the reported features
		// make no difference.
		if(("qnx").equals(osName)){
			return false;
		}
		else if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
		    return false;
		}
		else {
	        return true;
		} 
	}
	
	/**
	 * commit writes synchronously, so every key is gone from the stored file by the time this
	 * returns.
	 */
	public void clear(){
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.clear();
		editor.commit();
	}
}
