/*
 * Builds a JsonEnvelope from an Envelope field by field, handing nested parts to the other views
 * and mappers in this package; the reverse direction returns null.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mail.model.Envelope;
import de.welsarex.epostapp.api.mail.model.FaxErrorCode;
import de.welsarex.epostapp.core.BaseMapper;

@Deprecated
public final class JsonEnvelopMapper extends BaseMapper<Envelope, JsonEnvelope> {
    @Override
    public JsonEnvelope map(Envelope source) {
        if (source == null) {
            return null;
        } else {
            JsonEnvelope target = new JsonEnvelope();
            target.setDraft(source.isDraft());
            target.setHasAttachments(source.hasAttachments());
            target.setEncryptedAttachment(source.isEncryptedAttachment());
            target.setLetterId(source.getLetterId());
            target.setFrankingId(source.getFrankingId());
            target.setLetterState(JsonLetterState.from(source.getLetterState()));
            target.setLetterType(JsonLetterType.from(source.getLetterType()));
            target.setRead(source.isRead());
            target.setSubject(source.getSubject());
            // The sent date's getTime result becomes the JSON date, and a missing date stays null
            // instead of throwing.
            target.setSentDate(source.getSentDate() != null ? source.getSentDate().getTime() : null);
            target.setSender(JsonAddress.from(source.getSender()));
            // New mapper instances are made on each call: recipient lists go through the Contact
            // mapper, printed addresses through the postal-address mapper, and fax numbers through
            // the fax-number mapper.
            JsonAddressMapper addressMapper = new JsonAddressMapper();
            JsonAddressFeldMapper mapper2 = new JsonAddressFeldMapper();
            JsonFaxNumberMapper numberMapper = new JsonFaxNumberMapper();
            target.setRecipients(addressMapper.map(source.getRecipients()));
            target.setRecipientsInCopy(addressMapper.map(source.getRecipientsInCopy()));
            target.setRecipientsPrinted(mapper2.map(source.getRecipientsPrinted()));
            target.setSenderPrinted(mapper2.map(source.getSenderPrinted()));
            target.setFaxRecipients(numberMapper.map(source.getFaxRecipients()));
            target.setFaxSender(JsonFaxNumber.from(source.getFaxSender()));
            // A missing delivery state stays null here, while a present state with an unrecognised
            // label becomes not_set.
            target.setDeliveryState(JsonEnvelopeDeliveryState.from(source.getDeliveryState()));
            FaxErrorCode errorCode = source.getDeliveryFailureCode();
            // Only the fault code's key string is passed on, and with no code fromString receives
            // null.
            target.setFaxDeliveryFailureCode(JsonFaxDeliveryFailureCode.fromString(errorCode != null ? errorCode.getKey() : null));
            return target;
        }
    }

    @Override
    public Envelope reverseMap(JsonEnvelope target) {
        // Always null, so an envelope is never rebuilt from its JSON form.
        return null;
    }
}
