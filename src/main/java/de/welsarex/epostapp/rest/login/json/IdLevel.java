/*
 * Case-insensitive lookup of the four levels by name; fromString returns null when no name
 * matches.
 */
package de.welsarex.epostapp.rest.login.json;

public enum IdLevel {
    basic, basicplus, premium, premiumplus;

    public static IdLevel fromString(String s) {
        for (IdLevel idLevel : IdLevel.values()) {
            if(idLevel.name().equalsIgnoreCase(s)) return idLevel;
        }
        return null;
    }
}
