/*
 * Static setters that write a RestListLoader into the fragment's attachmentRepository field and a
 * LetterRepository into its letterDataRepository field.
 */
package de.welsarex.epostapp.features.letterdetails;

import de.welsarex.epostapp.storage.data.LetterRepository;
import de.welsarex.epostapp.storage.data.RestListLoader;

public final class LetterDetailsFragmentInjector {

  public static void setStorageEntity(final LetterDetailsFragment instance, final RestListLoader storage) {
    instance.attachmentRepository = storage;
  }

  public static void setStorageRecord(final LetterDetailsFragment instance, final LetterRepository storage) {
    instance.letterDataRepository = storage;
  }

}
