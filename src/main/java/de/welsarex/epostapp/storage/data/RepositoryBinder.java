/*
 * Assigns a LetterRepository as an edit service's letter query store.
 */
package de.welsarex.epostapp.storage.data;

public final class RepositoryBinder
{
    public static void bindRepository(LetterEditDataService d, LetterRepository r)
    {
        d.letterQueryStore = r;
    }
}
