package de.welsarex.epostapp.api.letter;

/**
 * Contains information related to a cover letter of an outgoing message.
 */
public class CoverLetterInfo {
}
