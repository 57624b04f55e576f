/*
 * Keeps the current MailboxUrls with two timestamps and decides, against a fixed 60-minute limit,
 * whether the session has expired or needs a refresh.
 */
package de.welsarex.epostapp.rest.mailbox;

import java.util.Date;

public class SessionCache {

    private MailboxUrls session;
    private Date createdAt;
    private Date refreshedAt;


    public SessionCache() {
        // Both timestamps start at the epoch, so isExpired stays true until setCreatedAt is
        // called.
        createdAt = new Date(0);
        refreshedAt = new Date(0);
    }

    public MailboxUrls getSession() {
        return session;
    }

    public void setSession(MailboxUrls session) {
        this.session = session;
        setRefreshedAt(new Date());
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isExpired() {
        Date now = new Date();

        long seconds = (now.getTime() - createdAt.getTime()) / 1000;

        // delta > 60 min, session is expired
        return 60 * 60 < seconds;
    }

    public void setRefreshedAt(Date refreshedAt) {
        this.refreshedAt = refreshedAt;
    }

    public boolean needsRefresh() {
        if (session == null) {
            return true;
        }

        Date now = new Date();
        // Integer division drops milliseconds: 3,600,999 ms gives 3600 s, which is not yet over
        // the limit, while 3,601,000 ms gives 3601 s and needs a refresh.
        long seconds = (now.getTime() - refreshedAt.getTime()) / 1000;
        // delta > 60 min, session needs refresh
        return 60 * 60 < seconds;
    }

}
