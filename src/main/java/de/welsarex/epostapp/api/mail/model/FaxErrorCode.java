/*
 * Maps fax delivery failure codes to German user-facing messages. Each constant carries a running
 * number, a key identical to its constant name and a message text. Because there is no
 * @SerializedName, Gson matches an Envelope's deliveryFailureCode string against the constant
 * names, so the key and the JSON value coincide. A string with no matching constant deserializes
 * to null.
 */
package de.welsarex.epostapp.api.mail.model;

/**
 * Fax errors and their textual representation.
 *
 */
public enum FaxErrorCode {
    /**
     * NOT_SET has code 0 and a generic sending-failure text. The WM_ constants follow with codes 1
     * to 23 in declaration order, so each code equals the constant's ordinal().
     */
    NOT_SET(0, "NOT_SET", "Fehler beim Versand"),
    /**
     * The messages fall into groups: busy line, no line under the number, unreachable line,
     * failure after repeated attempts, poor line quality, refusal by the recipient, connection
     * setup trouble and abort at the recipient's machine.
     */
    WM_001(1, "WM_001", "Der Anschluss des Empfängers ist derzeit besetzt. Bitte versuchen Sie es später erneut."),
    WM_002(2, "WM_002", "Kein Anschluss unter dieser Nummer. Bitte überprüfen Sie die Faxnummer des Empfängers."),
    WM_003(3, "WM_003", "Der Anschluss des Empfängers ist derzeit nicht erreichbar. Bitte überprüfen Sie die Faxnummer des Empfängers oder versuchen Sie es später erneut."),
    WM_149(4, "WM_149", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_228(5, "WM_228", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    /**
     * WM_100, WM_137, WM_136 and WM_225 share the poor-line-quality text word for word.
     */
    WM_100(6, "WM_100", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_137(7, "WM_137", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_147(8, "WM_147", "Der Anschluss des Empfängers ist derzeit nicht erreichbar. Bitte überprüfen Sie die Faxnummer des Empfängers oder versuchen Sie es später erneut."),
    WM_124(9, "WM_124", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_221(10, "WM_221", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_146(11, "WM_146", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_334(12, "WM_334", "Der Anschluss des Empfängers hat den Empfang abgelehnt. Bitte versuchen Sie es später erneut oder kontaktieren Sie den Empfänger."),
    /**
     * Unlike the other repeated-attempt texts, WM_126 advises only sending to an alternative
     * number and does not suggest retrying later.
     */
    WM_126(13, "WM_126", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte senden Sie das Fax an eine alternative Faxnummer."),
    WM_006(14, "WM_006", "Der Anschluss des Empfängers ist derzeit nicht erreichbar. Bitte überprüfen Sie die Faxnummer des Empfängers oder versuchen Sie es später erneut."),
    WM_136(15, "WM_136", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_225(16, "WM_225", "Übertragungsfehler: Die Übertragungsqualität zum Empfänger ist zu schlecht (z.B. Rauschen in der Leitung). Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_325(17, "WM_325", "Es gibt Probleme beim Verbindungsaufbau. Bitte versuchen Sie es später erneut."),
    WM_103(18, "WM_103", "Die Übertragung wurde vom Empfänger abgebrochen (z.B. Papierstau, kein Papier). Bitte versuchen Sie es später erneut."),
    WM_125(19, "WM_125", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_222(20, "WM_222", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_140(21, "WM_140", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_127(22, "WM_127", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer."),
    WM_143(23, "WM_143", "Übertragungsfehler: Auch nach mehreren Versuchen konnte das Fax nicht zugestellt werden. Bitte versuchen Sie es später erneut oder senden Sie das Fax an eine alternative Faxnummer.");

    /**
     * Running number matching the ordinal, e.g. WM_001 is 1 and WM_143 is 23.
     */
    private final int code;
    /**
     * Equal to name() for every constant, so getKey() and name() give the same string, e.g.
     * "WM_334".
     */
    private final String key;
    /**
     * Text for the user; several keys carry identical text, e.g. WM_149 and WM_228.
     */
    private final String message;

    FaxErrorCode(int code, String key, String message) {
        this.code = code;
        this.key = key;
        this.message = message;
    }

    /**
     * Returns the key unchanged, e.g. WM_006.getKey() yields "WM_006".
     */
    public String getKey() {
        return key;
    }

}
