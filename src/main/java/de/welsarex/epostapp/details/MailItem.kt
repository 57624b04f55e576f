/*
 * MailItem holds the display data for one mailbox entry and derives from it the list text, the
 * letter class and the infobox badges. displayText picks body for drafts and sent items, and
 * formattedSender for everything else. body trims buildRecipients output to its first line.
 * formattedSender tries, in order, the override, companyName for anonymous items, the address
 * formatter, and finally contactName, which itself falls back to fallbackAddress. Fields are set
 * from outside, and derived values are recomputed on every read, except isDigitalCopy, which is
 * fixed on its first read.
 */
package de.welsarex.epostapp.details

import android.text.TextUtils
import de.welsarex.epostapp.R
import de.welsarex.epostapp.api.mail.model.AbstractPostalAddress
import de.welsarex.epostapp.features.base.CompanyNameFormatter
import de.welsarex.epostapp.features.base.letter.LetterClass
import de.welsarex.epostapp.features.base.letter.LetterClassFactory
import de.welsarex.epostapp.features.letterdetails.metadata.InfoboxView
import de.welsarex.epostapp.rest.mailbox.json.JsonFaxDeliveryFailureCode
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.DeliveryState
import de.welsarex.epostapp.storage.provider.cache.LetterCacheProvider.LetterState
import de.welsarex.util.base.Strings

class MailItem {
    var greeting: String = ""

    var description: String? = ""

    var recipients: String? = ""

    var copies: String? = ""

    var printedRecipients: String? = ""

    var displayName: String = ""
        get() = Strings.nullToEmpty(field)

    var notes: String? = ""

    /**
     * Falls back to the fallback address if no contact name is set.
     */
    var contactName: String = ""
        get() {
            // A blank or null stored name yields fallbackAddress, or "" when that is null too; for
            // example, "  " with fallbackAddress null gives "".
            val rs = Strings.nullToEmpty(field)
            return if (rs.isBlank()) (fallbackAddress ?: "") else rs
        }

    var label: String = ""

    var sender: String? = null

    var productName: String? = ""

    var country: String? = null

    var type: String? = null

    var fallbackAddress: String? = null

    var reference: String? = null

    var companyName: String? = ""

    var title: String? = null

    var attachments: Array<String>? = null

    var address: AbstractPostalAddress? = null

    var itemKind: LetterState? = null

    var faxStatus: DeliveryState = DeliveryState.not_set

    var failureCode: JsonFaxDeliveryFailureCode? = null

    var isSigned: Boolean = false

    var isEncrypted: Boolean = false

    var isRegistered: Boolean = false

    var isAnonymous: Boolean = false

    var isForwarded: Boolean = false

    var isMarked: Boolean = false

    var isFlagged: Boolean = false

    private var frankitId: String = ""

    fun getFrankitId(): String = Strings.nullToEmpty(frankitId)

    fun setFrankitId(value: String?) {
        // Null is stored as "", so getFrankitId never returns null.
        frankitId = Strings.nullToEmpty(value)
    }

    var referenceCode: String? = null

    var isEidasValidated: Boolean = false

    var formattedSenderOverride: String = ""

    private val bodyOverride: String = ""

    /**
     * Checks if this letter is a digital copy.
     */
    private val digitalCopyLazy: Boolean by lazy { country.equals("DK") || type.equals("digital-copy") }
    /**
     * The lazy value is computed once, so country and type must be set before the first read;
     * later changes to them are ignored. A null country or type compares as false here.
     */
    val isDigitalCopy: Boolean
        get() = digitalCopyLazy

    /**
     * A fax letter; the mapper marks faxes anonymous.
     */
    val isFax: Boolean
        get() = isAnonymous

    /**
     * returns boolean, if this mailitem is of kind draft or sent
     *
     * @return Boolean
     */
    val isDraftOrSent: Boolean
        get() = itemKind === LetterState.DRAFT || itemKind === LetterState.SENT

    /**
     * returns boolean, if this mailitem is of kind draft
     */
    val isDraft: Boolean
        get() = itemKind === LetterState.DRAFT

    /**
     * Returns the recipient for the mailitem details if it is of kind draft or sent
     */
    val body: String
        get() {
            val rv = Strings.nullToEmpty(bodyOverride)
            if (!rv.isBlank()) return rv

            // For anonymous items the recipient text is skipped entirely and displayName is shown
            // instead.
            if (isAnonymous) {
                return displayName
            }

            // only the first line of the recipients text is shown
            val recipientsText = buildRecipients()
            // If the separator is missing or sits at index 0, the raw recipients field is
            // returned, without printed recipients. With "\n" as separator, recipients "a@x" and
            // printed "Name\nStreet" give "a@x; Name".
            val ind = recipientsText.indexOf(System.getProperty("line.separator")!!)
            val displayBody = if (ind > 0) recipientsText.substring(0, ind) else recipients
            return displayBody ?: ""
        }

    /**
     * Returns the recipient text for the Mailbox
     */
    val bodyText: String
        get() = body

    /**
     * Returns the sender for the Mailbox
     */
    val senderDisplay: String
        get() = formattedSender

    /**
     * returns the string that should be displayed in the mailbox
     */
    val displayText: String
        get() = Strings.nullToEmpty(if (isDraftOrSent) bodyText else senderDisplay)

    /**
     * returns the formatted sender
     */
    val formattedSender: String
        get() {
            val rv = Strings.nullToEmpty(formattedSenderOverride)
            if (!rv.isBlank()) return rv

            if (isAnonymous) {
                return companyName ?: ""
            }

            // Without an address, contactName is returned, which may itself be fallbackAddress.
            val addr = address ?: return contactName
            val rawName = addr.getCompany()
            val city = addr.getCity()
            val zipCode = addr.getZipCode()

            return CompanyNameFormatter.formatCompanyName(rawName, zipCode, city, contactName)
        }

    /**
     * Returns the letter class for a given MailItem.
     */
    val rowState: LetterClass
        get() {
            // Each flag is a plain substring or equality test on the product name and contact
            // name, and productName must be non-null when this is read.
            var isScanSender: Boolean = "scan@mailservice.example" == contactName
            var isRegisteredMail: Boolean = productName!!.contains("Einschreiben")
            var isReceipt: Boolean = productName!!.contains("Empfangsbestätigung")

            return LetterClassFactory.INSTANCE.create(isAnonymous, isEidasValidated, isDigitalCopy, isScanSender, isRegisteredMail, isReceipt)
        }

    /**
     * Get the infoboxes for this item.
     */
    val infoboxes: Set<InfoboxView.ViewModel>
        get() {
            // LinkedHashSet keeps insertion order, so the fax badge comes first, then encryption,
            // then eIDAS, giving at most three entries.
            val s = LinkedHashSet<InfoboxView.ViewModel>()
            // Only success, in_delivery and failure add a badge; not_set and any other state add
            // nothing.
            when (faxStatus) {
                DeliveryState.success -> {
                    s.add(InfoboxView.ViewModel(R.string.fax_send_state_success, R.drawable.ic_status_ok_16dp, sticky = true))
                }
                DeliveryState.in_delivery -> {
                    s.add(InfoboxView.ViewModel(R.string.fax_send_state_pending_details, R.drawable.ic_status_sending_16dp, sticky = true))
                }
                DeliveryState.failure -> {
                    s.add(InfoboxView.ViewModel(R.string.fax_send_state_failure, R.drawable.ic_status_error_16dp, sticky = true))
                }
                else -> {}
            }
            if (isEncrypted) {
                s.add(InfoboxView.ViewModel(R.string.info_encrypted, R.drawable.ic_encrypted_16dp, sticky = true))
            }
            if (isEidasValidated) {
                // Unlike the fax and encryption badges, this one is not sticky.
                s.add(InfoboxView.ViewModel(R.string.eidas_validation_info, R.drawable.ic_info_16dp))
            }
            return s.toSet()
        }

    private fun buildRecipients(): String {
        var ret = Strings.nullToEmpty(recipients)
        val copies = Strings.nullToEmpty(copies)
        val printedRecipients = Strings.nullToEmpty(printedRecipients)
        if (printedRecipients.isNotEmpty()) {
            // The split is on ";" alone, so entries keep any surrounding spaces, and trailing
            // empty pieces from a final ";" are dropped.
            var recipientsList: MutableList<String> = ret.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toMutableList()
            val recipientsToBeRemoved: MutableList<String> = ArrayList()
            for (recipientEntry: String? in recipientsList) {
                if (recipientEntry!!.contains("noreply@mailservice.example")) {
                    recipientsToBeRemoved.add(recipientEntry)
                }
            }
            recipientsList.removeAll(recipientsToBeRemoved)
            // The kept entries are rejoined with a bare ";", while the join to the printed part
            // uses "; ".
            ret = if (!recipientsList.isEmpty()) TextUtils.join(";", recipientsList) else ""
            if (!ret.isEmpty()) {
                ret = "$ret; "
            }
            ret = ret + printedRecipients
        }
        return ret
    }
}
