/*
 * Converts a FaxContact to a JsonFaxNumber the same way JsonFaxNumber.from does, through the
 * BaseMapper contract.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.FaxContact;
import de.welsarex.epostapp.core.BaseMapper;

@Deprecated
public final class JsonFaxNumberMapper extends BaseMapper<FaxContact, JsonFaxNumber> {

    @Override
    public JsonFaxNumber map(FaxContact faxContactDetails) {
        // A null contact maps to null, and only the fax number is carried over.
        if (faxContactDetails == null) {
            return null;
        }
        return new JsonFaxNumber(faxContactDetails.getFaxNumber());
    }

    @Override
    public FaxContact reverseMap(JsonFaxNumber jsonFaxNumber) {
        FaxContact faxContact = null;
        return faxContact;
    }
}
