/*
 * Adapts the postal-address factory to the shared mapper contract in one direction only: forward
 * mapping lets null through as null, and the reverse side yields null.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.AbstractPostalAddress;
import de.welsarex.epostapp.core.BaseMapper;

@Deprecated
public final class JsonAddressFeldMapper extends BaseMapper<AbstractPostalAddress, JsonAddressFeld> {
    @Override
    public JsonAddressFeld map(AbstractPostalAddress source) {
        // Null stays null instead of reaching the factory.
        return source == null ? null : JsonAddressFeld.from(source);
    }

    // reverse mapping is not supported
    @Override
    public AbstractPostalAddress reverseMap(JsonAddressFeld target) {
        return target == null ? null : null;
    }
}
