package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.Contact;
import de.welsarex.epostapp.core.BaseMapper;

@Deprecated
public final class JsonAddressMapper extends BaseMapper<Contact, JsonAddress> {
    @Override
    public JsonAddress map(Contact source) {
        return source == null ? null : JsonAddress.from(source);
    }

    /**
     * Always returns null, so a JsonAddress is never turned back into a Contact here.
     */
    @Override
    public Contact reverseMap(JsonAddress target) {
        return null;
    }
}
