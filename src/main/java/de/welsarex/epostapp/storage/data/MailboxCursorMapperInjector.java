package de.welsarex.epostapp.storage.data;

public final class MailboxCursorMapperInjector
{
    /**
     * Gives the mapper this repository for its letter queries.
     */
    public static void injectRepository(MailboxCursorMapper m, LetterRepository r)
    {
        m.letterQuery = r;
    }
}
