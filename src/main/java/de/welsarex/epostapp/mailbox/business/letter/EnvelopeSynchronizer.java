/*
 * Writes changed envelopes from a server listing into the letter store and refreshes the list view
 * as it goes. synchronize walks the entries in order and checks each with needsUpdate against map,
 * which holds stored entries keyed by letter uid. It saves only the envelopes that pass and
 * notifies observers of the list view URI at set counts.
 */
package de.welsarex.epostapp.mailbox.business.letter;

import android.content.Context;

import de.welsarex.epostapp.mailbox.model.MailboxEntry;
import de.welsarex.epostapp.rest.mailbox.json.JsonEnvelope;
import de.welsarex.epostapp.rest.mailbox.json.JsonEnvelopeDeliveryState;
import de.welsarex.epostapp.storage.data.LetterStore;
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider;

import java.util.Map;

public class EnvelopeSynchronizer {
	
	Context context;
	
	public LetterStore letterStore;
	
	public void synchronize(JsonEnvelope[] entries, long folderId, Map<String,MailboxEntry> map) {
		// i counts saved envelopes starting at 1 and is passed to saveEnvelope, so skipped
		// envelopes do not advance it.
		int i = 1;
		for (JsonEnvelope envelope : entries) {

			if (needsUpdate(envelope, map)) {
				
				letterStore.saveEnvelope(envelope, null, folderId, i, map);
				
				notifyIfNeeded(i);
				i++;
			}
		}
	}
	
	private void notifyIfNeeded(int i) {
		
		// Fires after the 3rd, 6th, 10th, 20th, 30th save and so on; with 12 saves it fires at 3,
		// 6 and 10 only.
		if (i == 3 || i == 6 || i % 10 == 0) {
			// refresh list, only at certain counts
			context.getContentResolver().notifyChange(LetterCacheProvider.LIST_VIEW_URI, null);				
		}
	}
	
	private boolean needsUpdate(JsonEnvelope envelope, Map<String, MailboxEntry> map) {
		String uid = envelope.getLetterId();
		if (!map.containsKey(uid)) {
			// new env
			return true;
		} else {
			// check if changed

			MailboxEntry oldEntry = map.get(uid);
			JsonEnvelopeDeliveryState deliveryState = envelope.getDeliveryState();
			boolean isDraft = envelope.isDraft();

			boolean readStatusChanged = (envelope.getRead().booleanValue() != oldEntry.read);

			// True only when the stored entry was in delivery and the new state is anything other
			// than in_delivery.
			boolean deliveryStatusNoLongerInDelivery = (deliveryState != JsonEnvelopeDeliveryState.in_delivery) && (LetterCacheProvider.DeliveryState.in_delivery.equals(oldEntry.deliveryState));

			// Drafts are rewritten on every sync, even when nothing else changed.
			return (isDraft || readStatusChanged || deliveryStatusNoLongerInDelivery);
		}
	}

}
