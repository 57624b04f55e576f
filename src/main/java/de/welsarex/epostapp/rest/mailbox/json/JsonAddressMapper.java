package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.MailAddress;
import de.welsarex.epostapp.core.BaseMapper;

@Deprecated
public final class JsonAddressMapper extends BaseMapper<MailAddress, JsonAddress> {
    @Override
    public JsonAddress map(MailAddress source) {
        return source == null ? null : JsonAddress.from(source);
    }

    /**
     * Always returns null, so a JsonAddress is never turned back into a MailAddress here.
     */
    @Override
    public MailAddress reverseMap(JsonAddress target) {
        return null;
    }
}
