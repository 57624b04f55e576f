package de.welsarex.epostapp.auth;

/**
 * Enum representing the possible idLevel values of an account.
 * <p>
 * The {@link #toString()} method returns the String representation of the corresponding idLevel value, or an empty
 * String for {@link #UNKNOWN}.
 * </p>
 *
 */
public enum AccountLevel {
	/** No or an unrecognized idLevel value */
	UNKNOWN(null),

    /** Corresponding to idLevel value "basic" */
    BASIC("basic"),

    /** Corresponding to idLevel value "basicplus" */
    BASICPLUS("basicplus"),

	/** Corresponding to idLevel value "premium" */
	PREMIUM("premium"),

	/** Corresponding to idLevel value "premiumplus" */
	PREMIUMPLUS("premiumplus");

	private final String label;

	AccountLevel(final String label) {
		this.label = label;
	}
	
	/**
	 * Matching is exact and case-sensitive. Null or any other label gives UNKNOWN.
	 */
	public static AccountLevel fromString(final String accountLevelLabel) {
		if (accountLevelLabel == null) {
			return UNKNOWN;
		}
		switch (accountLevelLabel) {
            case "basic":
                return BASIC;
		    case "basicplus" :
		        return BASICPLUS;
			case "premium":
                return PREMIUM;
			case "premiumplus" :
				return PREMIUMPLUS;
		}
		return UNKNOWN;
	}

	@Override
	public String toString() {
		// UNKNOWN yields "", which fromString maps back to UNKNOWN, so every level round-trips
		// through toString and fromString.
		return label == null ? "" : label;
	}
	
}
