/*
 * Classifies phone number strings as German mobile numbers and reduces them to national digits.
 * Both public entry points run the text through normalizeParts, which collapses whitespace and
 * removes a leading "+49" or "0049" and then a trunk "0". isMobileNumber rebuilds a "+49" string
 * from the remaining digits and tests it against a fixed prefix list, while normalizeNumber keeps
 * just the digits. A null number throws NullPointerException, since every path calls replaceAll on
 * it first.
 */
package de.welsarex.epostapp.tools;

public class GermanPhoneNumbers {
	/**
	 * Each entry is compared with startsWith against "+49" followed by the digits left after
	 * normalization. A match on any entry marks the number as mobile.
	 */
	private static final String[] mobilePrefixes = new String[] {"+4915", "+4916", "+4917", "+4918",
	                                       					  "+49015", "+49016", "+49017", "+49018",
	                                       					  "+49900", "+49700", "+490900", "+490700"};
	private static final String[] countryCodes = new String[] {"+49"};

    /**
     * Attempts to determine if this phone number is a mobile number. This is somewhat of a hack, where
     * we only regard known prefixes as mobile prefixes. False negatives are possible if these prefixes
     * are not up to date.
     */
    public static Boolean isMobileNumber(String number) {
        // Example: "0171 1234567" loses its trunk "0", becomes "+491711234567" and matches
        // "+4917", so the result is true.
        return isPlausibleNumber(number, "+49", "+", "00", "0", "49", mobilePrefixes, countryCodes);
    }

	private static boolean isPlausibleNumber(String phoneNumber,
	                                         String defaultCountry,
	                                         String countryPrefix,
	                                         String countryNumPrefix,
	                                         String trunkCode,
	                                         String countryCode,
	                                         String[] mobilePrefixes,
	                                         String[] countryCodes) {

		String result = normalizeParts(phoneNumber,
		                                countryPrefix,
		                                countryNumPrefix,
		                                trunkCode,
		                                countryCode);
		// Non-digits are dropped before "+49" is prepended, so "+49 (171) 1234567" and
		// "0171-1234567" both become "+491711234567".
		String number = defaultCountry + result.replaceAll("[^\\d]", "");
		boolean plausible = false;
		for (String prefix : mobilePrefixes) {
			if (number.startsWith(prefix)) {
				plausible = true;
			}
		}
		
		// A number that starts with "+" or "00" but whose digits do not then begin with a listed
		// country code also counts as plausible. For example, "+1 555 1234" has a leading "+", its
		// digits "15551234" do not start with "49", and the result is true.
		if (hasLeadingPrefix(phoneNumber, countryPrefix, countryNumPrefix)
		    && !hasAnyPrefix(phoneNumber, countryPrefix, countryNumPrefix, countryCode, countryCodes)) {
			plausible = true;
		}
		
	    // basic heuristics: too long
		if(plausible == false) {
			// Checked only when nothing matched so far. The length includes the "+49", so 22 or
			// more digits left after normalization make the number plausible.
			if (number.length() >= 25) {
				plausible = true;
			}
		}
		return plausible;
	}
	

	/**
	 * Collapses whitespace runs, then removes a leading "+49", then a leading "0049", then one
	 * trunk "0", in that order. When a prefix is found only after dropping whitespace or
	 * punctuation, the cleaned form is returned. For example, "+49 171 1234567" becomes " 171
	 * 1234567".
	 */
	private static String normalizeParts(String phoneNumber,
	                                      String countryPrefix,
	                                      String countryNumPrefix,
	                                      String trunkCode,
	                                      String countryCode) {
		String number = phoneNumber
		                    .replaceAll("\\s+", " ")
		                    .trim();

		number = stripPrefixWithSeparator(number, countryPrefix, countryCode);
		number = stripPrefixWithSeparator(number, countryNumPrefix, countryCode);
		
		number = stripPrefix(number, trunkCode);
		
		return number;
	}

	/**
	 * Tries three views in turn: the text as is, without whitespace, and with everything but
	 * digits and "+" removed. Each view that starts with the prefix has it cut. Because the checks
	 * run on the updated string, two copies can go: "0 0171" becomes "171".
	 */
	private static String stripPrefix(String number, String prefix) {
		if (number.startsWith(prefix)) {
			number = number.substring(prefix.length(), number.length());
		}
		if (number.replaceAll("\\s+", "").startsWith(prefix)) {
			String n = number.replaceAll("\\s+", "");
			number = n.substring(prefix.length(), n.length());
		}
		if (number.replaceAll("[^\\d+]", "").startsWith(prefix)) {
			String n = number.replaceAll("[^\\d+]", "");
			number = n.substring(prefix.length(), n.length());
		}
		return number;
	}
	
	/**
	 * Uses the same three views as stripPrefix, but the prefix must be followed by the separator,
	 * either directly or after one space, as in "+ 49".
	 */
	private static String stripPrefixWithSeparator(String number, String prefix, String separator) {
		if (number.startsWith(prefix + separator)) {
			number = number.substring((prefix + separator).length(), number.length());
		}
		if (number.startsWith(prefix + " " + separator)) {
			number = number.substring((prefix + " " + separator).length(), number.length());
		}
		if (number.replaceAll("\\s+", "").startsWith(prefix + separator)) {
			String n = number.replaceAll("\\s+", "");
			number = n.substring((prefix + separator).length(), n.length());
		}
		if (number.replaceAll("[^\\d+]", "").startsWith(prefix + separator)) {
			String n = number.replaceAll("[^\\d+]", "");
			number = n.substring((prefix + separator).length(), n.length());
		}
		return number;
	}

	private static Boolean hasAnyPrefix(String phoneNumber,
	                                    String countryPrefix,
	                                    String countryNumPrefix,
	                                    String countryCode,
	                                    String[] countryCodes) {
		Boolean plausible = false;
		if (hasLeadingPrefix(phoneNumber, countryPrefix, countryNumPrefix)) {
			String number = phoneNumber.replaceAll("[^\\d]", "");
			if (number.startsWith(countryPrefix)) {
				number = number.substring(countryPrefix.length(), number.length());
			}
			if (number.startsWith(countryNumPrefix)) {
				number = number.substring(countryNumPrefix.length(), number.length());
			}
			
			for (String prefix : countryCodes) {
				prefix = prefix.replaceAll("[^\\d]", "");
				if (number.startsWith(prefix)) {
					plausible = true;
				}
			}
		}
		return plausible;
	}

	/**
	 * True when the trimmed text starts with "+" or "00", possibly after spaces or punctuation.
	 * Any change made by stripPrefixLoose counts as a leading prefix. For example, "0171" stays
	 * unchanged and gives false, while "(0049) 171" gives true.
	 */
	private static boolean hasLeadingPrefix(String phoneNumber,
	                                         String countryPrefix,
	                                         String countryNumPrefix) {
		String text = phoneNumber
		                    .replaceAll("\\s+", " ")
		                    .trim();

		String number = stripPrefixLoose(text, countryPrefix);
		number = stripPrefixLoose(number, countryNumPrefix);

		return !number.trim().equals(text);
	}

	private static String stripPrefixLoose(String number, String prefix) {
		if (number.startsWith(prefix)) {
			number = number.substring(prefix.length(), number.length());
		}
		if (number.replaceAll("\\s+", "").startsWith(prefix)) {
			String n = number.replaceAll("\\s+", "");
			number = n.substring(prefix.length(), n.length());
		}
		if (number.replaceAll("[^\\d+]", "").startsWith(prefix)) {
			String n = number.replaceAll("[^\\d+]", "");
			number = n.substring(prefix.length(), n.length());
		}
		return number;
	}

    // Returns phone number without the German country code and trunk prefix
    private static String stripCountryCode(String phoneNumber)
    {
    	String de = normalizeParts(phoneNumber, "+", "00", "0", "49");
        return de;
    }

    /**
     * Returns the national digits without the country prefix and trunk "0": "+49 171 1234567"
     * gives "1711234567". Dots survive the final filter, and every other non-digit is removed.
     */
    public static String normalizeNumber(String number)
    {
        return GermanPhoneNumbers.stripCountryCode(number).replaceAll("\\s+", "").replaceAll("[^\\d.]", "");
    }
}
