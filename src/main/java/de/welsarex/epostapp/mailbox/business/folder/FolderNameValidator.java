package de.welsarex.epostapp.mailbox.business.folder;

import android.content.Context;

/**
 * Checks a folder name in the fixed order length, characters, existence. The first failing check
 * decides the result.
 */
public class FolderNameValidator {

	/** Minimale Anzahl von Zeichen im Ordnernamen. */
	private static final int MIN_LENGTH = 1;
	
	/** Maximale Anzahl von Zeichen im Ordnernamen. */
	private static final int MAX_LENGTH = 40;
	
	/**
	 * Must be set before validate runs. It is used only by the existence query.
	 */
	Context context;
	
	private FolderExistsQuery existsQuery = new FolderExistsQuery();
	
	/**
	 * Validiert den übergebenen Ordnernamen.
	 * <p>
	 * Nach der Ausführung liegt das Resultat des Validierungsvorgangs in folgender Enum vor:
	 * <ul>
	 * <li>{@link FolderNameValidationResult#Success} - Der Ordnername enthält nur zulässige Zeichen und hat eine zulässige Länge.</li>
	 * <li>{@link FolderNameValidationResult#Length} - Der Ordnername ist zu lang oder zu kurz.</li>
	 * <li>{@link FolderNameValidationResult#SpecialCharacter} - Der Ordnername enthält Zeichen, die nicht zulässig sind.</li>
	 * <li>{@link FolderNameValidationResult#Exist} - Der Ordnername ist bereits vorhanden.</li>
	 * </ul>
	 * </p>
	 * <p>
	 * Beachte: Ein Result mit dem Wert {@link FolderNameValidationResult#Exist} impliziert, dass alle anderen Tests bereits erfolgreich 
	 * durchgeführt wurden. Ein vorhandener Ordnername ist immer syntaktisch korrekt. Prüfungen, die diesen Result-Wert betreffen,
	 * dürfen also erst ausgeführt werden, wenn alle anderen Bedingungen geprüft wurden!
	 * </p>
	 * 
	 * @param folderName Den zu validierenden Ordnername.
	 * 
	 * @return Das Ergebnis des Validierungsvorgangs.
	 */
	public FolderNameValidationResult validate(String folderName) {
		
		FolderNameValidationResult result = validateInternal(folderName);
		
		return result; 
	}
	
	/**
	 * Validiert den übergebenen Ordnernamen in der Reihenfolge Länge, Sonderzeichen, Existenz.
	 * 
	 * @param folderName Den zu validierenden Ordnername.
	 * 
	 * @return Das Ergebnis des Validierungsvorgangs.
	 */
	private FolderNameValidationResult validateInternal(String folderName) {
		FolderNameValidationResult errorType;
		
		// Order matters. Exist may only be returned for syntactically valid names, and the
		// database query runs only after the cheap checks pass.
		if (isLengthInvalid(folderName)) {
			 errorType = FolderNameValidationResult.Length;
		}	
		else if (hasSpecialCharacter(folderName)) {
			// The allowed set is a-z, A-Z, 0-9, underscore, hyphen, space and äöüÄÖÜß. The pattern
			// ends in *, so it also accepts an empty string; empty names are caught earlier by the
			// length check. Example: "Rechnungen 2" passes, "a/b" fails on '/'.
			errorType = FolderNameValidationResult.SpecialCharacter;
		}
		else if (isNameTaken(folderName)) {
			errorType = FolderNameValidationResult.Exist;
		}
		else {
			errorType = FolderNameValidationResult.Success;
		}
		
		return errorType;
	}
	
	/**
	 * Prüft, ob der übergebene Ordnername bereits existiert.
	 * 
	 * @param folderName Der zu prüfende Ordnername.
	 * 
	 * @return <b>true</b>, wenn der Ordnername bereits existiert, andernfalls <b>false</b>.
	 */
	private boolean isNameTaken(String folderName) {
		
		return existsQuery.exists(context, folderName);
	}
	
	/**
	 * Prüft, ob der übergebene Ordnername spezielle, nicht zulässige Zeichen enthält.
	 * Zulässig sind die Zeichen: a-z A-Z 0-9 Space Leerzeichen. [ _ - <Space> <Leerzeichen> äöüÄÖÜß]  
	 * 
	 * @param folderName Der zu prüfende Ordnername.
	 * 
	 * @return <b>true</b>, wenn der Ordnername ungültige Zeichen enthält, andernfalls <b>false</b>.
	 */
	private boolean hasSpecialCharacter(String folderName) {
		
		// erlaubt sind z.B. a-z A-Z 0-9 Space Leerzeichen. [ _ - <Space> <Leerezeichen> äöüÄÖÜß]  
		return  ! folderName.matches("[a-zA-Z0-9_\\- \u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df]*"); 
	}
	
	/**
	 * Prüft, ob die Länge des übergebenen Ordnernamens ungültig ist.
	 * 
	 * @param folderName Der zu prüfende Ordnername.
	 * 
	 * @return <b>true</b>, wenn die Länge des Ordnernamens ungültig ist, andernfalls <b>false</b>.
	 */
	private boolean isLengthInvalid(String folderName) {
		
		// The minimum is checked on the trimmed name and the maximum on the untrimmed one. So "
		// " fails (trimmed length 0), " abc " passes (3 trimmed, 5 in total), and any 41-character
		// name fails. A null name throws NullPointerException here.
		return folderName.trim().length() < MIN_LENGTH || folderName.length() > MAX_LENGTH;
	}
	
	/**
	 * Only Success means the name may be used.
	 */
	public enum FolderNameValidationResult {
		Success,
		Length,
		SpecialCharacter,
		Exist
	}
}
