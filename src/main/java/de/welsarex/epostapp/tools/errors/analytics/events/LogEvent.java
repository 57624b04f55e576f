/*
 * Lists the user interactions that can be passed to Logger2.logAction. Each constant carries a
 * German description given in its constructor argument. The description field is package-private
 * and set only by the constructor; no method in this enum reads it.
 */
package de.welsarex.epostapp.tools.errors.analytics.events;

public enum LogEvent {

    /**
     * Login, split by account type: basic or premium.
     */
    LOGIN_BASIC_USER("Login als Basic-Nutzer"),
    LOGIN_PREMIUM_USER("Login als Premium-Nutzer"),

    /**
     * Action bar buttons that start a new letter or a new fax.
     */
    TAB_ACTIONBAR_NEW_EPB("Tap auf Brief erstellen"),
    TAB_ACTIONBAR_NEW_FAX("Tap auf fax erstellen"),

    /**
     * Action bar search and the drafts folder entry of the folder spinner.
     */
    TAB_ACTIONBAR_SEARCH("Tap auf Suchen"),
    TAB_ACTIONBAR_SPINNER_FOLDER_DRAFTS("Tap auf Ordner Entwürfe"),

    /**
     * Opening the navigation drawer and choosing its help-and-contact or settings entries.
     */
    TAB_ACTIONBAR_DRAWER("drawe offen"),
    TAB_ACTIONBAR_DRAWER_HELP_AND_CONTACT("Tap auf Hilfe und Kontakt"),
    TAB_ACTIONBAR_DRAWER_SETTINGS("Tap auf Einstellungen"),

    /**
     * Letter compose screen: picking an attachment or contact, asking for the price, sending,
     * saving as a draft or cancelling.
     */
    TAB_EPB_SELECT_ATTACHMENT("Tap auf Anhangsymbol epb"),
    TAB_EPB_SELECT_CONTACT("Tap auf Adressbuch epb"),
    TAB_EPB_SEND_FOR_PRICE_CALCULATION("Tap auf Brief versenden"),
    TAB_EPB_SEND_NOW("Tap auf Jetzt senden"),
    TAB_EPB_CREATE_NEW_DRAFT("Tap auf Im Ordner Entwürfe ablegen"),
    TAB_EPB_SEND_CANCEL("Tap auf Abbrechen"),

    /**
     * Fax compose screen: attachment, contact and send, parallel to the letter events above.
     */
    TAB_FAX_SELECT_ATTACHMENT("Tap auf Anhangsymbol fax"),
    TAB_FAX_SELECT_CONTACT("Tap auf Adressbuch fax"),
    TAB_FAX_SEND_NOW("Tap auf fax versenden"),

    /**
     * Links on the login screen: imprint, registration and forgotten password.
     */
    TAB_LOGINSCREEN_IMPRINT("Tap auf Impressum"),
    TAB_LOGINSCREEN_REGISTER("Tap auf Registrieren"),
    TAB_LOGINSCREEN_FORGET_PASSWORD("Tap auf Passwort vergessen"),

    /**
     * Sharing into the app or into the safe, plus a successful upload through sharing.
     */
    TAB_SHARE_EPOST("Tap auf Sharing E-POST"),
    TAB_SHARE_SAFE("Tap auf Sharing E-POSTSAFE"),
    TAB_SHARE_SAFE_UPLOAD_SUCCESSFUL("Sharing Upload in E-POSTSAFE erfolgreich"),

    /**
     * Register button shown during the safe tour.
     */
    TAB_TOUR_REGISTER("Safe Tour: Tap auf Registrieren"),

    /**
     * Safe actions: creating a folder, opening storage, camera or gallery as an upload source, and
     * a successful upload from each source, including payment.
     */
    TAB_SAFE_CREATE_NEW_FOLDER("Safe: Klick neuer Ordner erstellen"),
    TAB_SAFE_UPLOAD_FILE_FROM_STORAGE("Safe: Klick Dateiauswahl wird geöffnet"),
    TAB_SAFE_UPLOAD_FILE_FROM_CAMERA("Safe: Klick Kamera wird geöffnet"),
    TAB_SAFE_UPLOAD_FILE_FROM_GALLERY("Safe: Klick Galerie wird geöffnet"),
    TAB_SAFE_UPLOAD_FILE_FROM_STORAGE_SUCCESSFUL("Safe: Dateiauswahl Upload in E-POSTSAFE erfolgreich"),
    TAB_SAFE_UPLOAD_FILE_FROM_CAMERA_SUCCESSFUL("Safe: Kamera Upload in E-POSTSAFE erfolgreich"),
    TAB_SAFE_UPLOAD_FILE_FROM_GINI_SUCCESSFUL("Safe: Payment Upload in E-POSTSAFE erfolgreich"),
    TAB_SAFE_UPLOAD_FILE_FROM_GALLERY_SUCCESSFUL("Safe: Galerie Upload in E-POSTSAFE erfolgreich"),

    /**
     * Failed safe uploads; there is one per source, except payment.
     */
    TAB_SAFE_UPLOAD_FILE_FROM_STORAGE_FAILED("Safe: Dateiauswahl Upload in E-POSTSAFE fehlgeschlagen"),
    TAB_SAFE_UPLOAD_FILE_FROM_CAMERA_FAILED("Safe: Kamera Upload in E-POSTSAFE fehlgeschlagen"),
    TAB_SAFE_UPLOAD_FILE_FROM_GALLERY_FAILED("Safe: Galerie Upload in E-POSTSAFE fehlgeschlagen"),

    /**
     * Sharing a file from the safe to another app.
     */
    TAB_SAFE_SHARE_FROM_SAFE("Safe: Klick Sharen nach außen"),

    /**
     * These descriptions use a colon-separated Interaction path instead of the Tap phrasing,
     * naming the view that is switched from and to.
     */
    TAB_SAFE_GRIDVIEW_SELECTED("Interaction: SwitchView:ListView:toGrid"),
    TAB_SAFE_LISTVIEW_SELECTED("Interaction: SwitchView:GridView:toList"),
    TAB_SAFE_CLICK_SUPPORTED_DOCUMENT("Interaction:OpenFile:GridView:Supported"),
    TAB_SAFE_CLICK_NOT_SUPPORTED_DOCUMENT("Interaction:OpenFile:GridView:notSupported"),
    TAB_SAFE_SWIPE_DETAIL_VIEW("Interaction:Swipe:DetailView"),

    /**
     * Premium upgrade and the capture buttons for each document type.
     */
    TAB_PREMIUM_UPGRADE("Tap auf Premium Upgrade"),
    TAB_UPLOAD_INVOICE("Tap auf Rechnung aufnehmen"),
    TAB_UPLOAD_REMITTANCE("Tap auf Überweisungsträger aufnehmen"),
    TAB_UPLOAD_MISC_DOCUMENT("Tap auf sonstiges Dokument aufnehmen"),
    TAB_UPLOAD_CAMERA_IMAGE("Tap auf Kamerabild aufnehmen"),

    /**
     * Payment flow: the opt-in dialog, deferring or entering data by hand, switching between the
     * original and recognised data, and going on to payment.
     */
    TAB_ACCEPT_PAYMENT_OPTIN("Tap auf Optin akzeptieren"),
    TAB_ACCEPT_PAYMENT_OPTIN_CANCEL("Tap auf Optin Abbrechen"),
    TAB_PAY_LATER("Tap auf Später bezahlen"),
    TAB_PAY_MANUALLY("Tap auf Manuell eingeben"),
    TAB_TAB_ORIGINAL_DOCUMENT("Tap Originaldokument"),
    TAB_TAB_IDENTIFIED_DATA("Tap auf Erkannte Daten"),
    TAB_TO_PAYMENT("Tap auf Zur Zahlung"),

    /**
     * Bank account handling: creating, saving or editing an account and paying an invoice.
     */
    PAYMENT_USER_WITHOUT_BANKACCOUNT("Neuen Bankaccount anlegen"),
    TAB_SAVE_BANKACCOUNT("Tab auf Speichern der Bankverbindung"),
    TAB_PAY_INVOICE("Tab auf Jetzt bezahlen"),

    TAB_CHANGE_BANKACCOUNT("Tab auf Bankverbindung bearbeiten"),

    /**
     * Tapping the upload notification, or switching it off.
     */
    UPLOAD_NOTIFICATION_FOR_DOWNLOAD_CLICK("Klick auf Upload Notification"),
    UPLOAD_NOTIFICATION_FOR_DOWNLOAD_DEACTIVATED("Deaktivierung Upload Notification"),

    /**
     * Context menu entries for payment information and the SEPA mandate.
     */
    TAB_PAYMENT_INFORMATION("Tab auf Zahlungsinformationen im Kontextmenu"),
    TAB_SEPA_MANDATE("Tab auf SEPA-Mandat anzeigen"),

    /**
     * Detail view: showing a supported image, or failing for an unsupported one, and clearing the
     * cache.
     */
    DETAIL_VIEW_SHOW_SUPPORTED("Dialog:ShowImage:DetailView"),
    DETAIL_VIEW_SHOW_NOT_SUPPORTED("Event:Failure:DetailView"),
    CLEAR_CACHE("Clear Cache"),

    /**
     * The three answers in the rating dialog: no, yes and later.
     */
    RATING_DIALOG_NO_CLICKED("Bewertung aus"),
    RATING_DIALOG_YES_CLICKED("Bewertung getriggert"),
    RATING_DIALOG_LATER_CLICKED("Bewertung später");

    String description;

    private LogEvent(String description) {
        this.description = description;
    }
}
