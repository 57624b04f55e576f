/*
 * Adapts JsonHeader.from to the BaseMapper contract; JsonLink.from uses this mapper to convert a
 * link's headers.
 */
package de.welsarex.epostapp.rest.common.json;

import de.welsarex.epostapp.api.link.Header;
import de.welsarex.epostapp.core.BaseMapper;

public final class JsonHeaderMapper extends BaseMapper<Header, JsonHeader> {

    @Override
    public JsonHeader map(Header data) {
        return JsonHeader.from(data);
    }

    @Override
    public Header reverseMap(JsonHeader data) {
        return null;
    }

}
