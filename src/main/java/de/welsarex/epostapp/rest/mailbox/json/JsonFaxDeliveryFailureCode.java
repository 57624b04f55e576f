/*
 * Maps the fax delivery failure codes read from JSON through
 * JsonEnvelopeFaxDeliveryFailureCodeDeserializer to constants. Each constant carries a numeric
 * position, the code text and an Android string resource id for a user-facing message. fromString
 * looks a constant up by its code text and fromPosition looks it up by position. Both return
 * NOT_SET for null, empty, negative or unmatched input, so neither returns null. getFailureMessage
 * turns the resource id into text through EPostApplication.getInstance() on every call instead of
 * storing text.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.R;

@Deprecated
@JsonDeserialize(using = JsonEnvelopeFaxDeliveryFailureCodeDeserializer.class)
public enum JsonFaxDeliveryFailureCode {
    /**
     * Positions follow declaration order from 0 to 23 and are unique, while the code names are not
     * in numeric order. fromPosition returns the first constant whose position matches, so it
     * depends on positions staying unique.
     */
    NOT_SET(0,"NOT_SET", R.string.string_mailbox_delivery_failure_not_set),
    WM_001(1,"WM_001", R.string.string_mailbox_delivery_failure_wm_001),
    WM_002(2,"WM_002", R.string.string_mailbox_delivery_failure_wm_002),
    WM_003(3,"WM_003", R.string.string_mailbox_delivery_failure_wm_003),
    WM_149(4,"WM_149", R.string.string_mailbox_delivery_failure_wm_149),
    WM_228(5,"WM_228", R.string.string_mailbox_delivery_failure_wm_228),
    WM_100(6,"WM_100", R.string.string_mailbox_delivery_failure_wm_100),
    WM_137(7,"WM_137", R.string.string_mailbox_delivery_failure_wm_137),
    WM_147(8,"WM_147", R.string.string_mailbox_delivery_failure_wm_147),
    WM_124(9,"WM_124", R.string.string_mailbox_delivery_failure_wm_124),
    WM_221(10,"WM_221", R.string.string_mailbox_delivery_failure_wm_221),
    WM_146(11,"WM_146", R.string.string_mailbox_delivery_failure_wm_146),
    WM_334(12,"WM_334", R.string.string_mailbox_delivery_failure_wm_334),
    WM_126(13,"WM_126", R.string.string_mailbox_delivery_failure_wm_126),
    WM_006(14,"WM_006", R.string.string_mailbox_delivery_failure_wm_006),
    WM_136(15,"WM_136", R.string.string_mailbox_delivery_failure_wm_136),
    WM_225(16,"WM_225", R.string.string_mailbox_delivery_failure_wm_225),
    WM_325(17,"WM_325", R.string.string_mailbox_delivery_failure_wm_325),
    WM_103(18,"WM_103", R.string.string_mailbox_delivery_failure_wm_103),
    WM_125(19,"WM_125", R.string.string_mailbox_delivery_failure_wm_125),
    WM_222(20,"WM_222", R.string.string_mailbox_delivery_failure_wm_222),
    WM_140(21,"WM_140", R.string.string_mailbox_delivery_failure_wm_140),
    WM_127(22,"WM_127", R.string.string_mailbox_delivery_failure_wm_127),
    WM_143(23,"WM_143", R.string.string_mailbox_delivery_failure_wm_143);

    /**
     * Lookup key for fromPosition, set separately from ordinal(); for every constant declared here
     * it happens to equal the ordinal.
     */
    private final int position;
    private final String failureCode;
    private final int failureMessageStringResource;

    JsonFaxDeliveryFailureCode(final int position, final String failureCode, final int failureMessageStringResource){
        this.position = position;
        this.failureCode = failureCode;
        this.failureMessageStringResource = failureMessageStringResource;
    }

    /**
     * Scans values() in order and compares text exactly, so case matters. For example, "WM_149"
     * gives WM_149 (position 4), while "wm_149", "WM_999", "" or null give NOT_SET. The text
     * "NOT_SET" matches NOT_SET itself.
     */
    public static JsonFaxDeliveryFailureCode fromString(String failureString) {
        if(failureString == null || failureString.isEmpty()){
            return JsonFaxDeliveryFailureCode.NOT_SET;
        }
        for(JsonFaxDeliveryFailureCode jsonFaxDeliveryFailureCode : JsonFaxDeliveryFailureCode.values()){
            if(jsonFaxDeliveryFailureCode.getFailureCode().contentEquals(failureString)){
                return jsonFaxDeliveryFailureCode;
            }
        }
        return JsonFaxDeliveryFailureCode.NOT_SET;
    }

    /**
     * Negative input returns NOT_SET before the scan. 0 also gives NOT_SET because that is its own
     * position, 9 gives WM_124, and 24 or more finds no match and falls back to NOT_SET.
     */
    public static JsonFaxDeliveryFailureCode fromPosition(int position) {
        if(position < 0){
            return JsonFaxDeliveryFailureCode.NOT_SET;
        }
        for(JsonFaxDeliveryFailureCode jsonFaxDeliveryFailureCode : JsonFaxDeliveryFailureCode.values()){
            if(jsonFaxDeliveryFailureCode.getPosition() == position){
                return jsonFaxDeliveryFailureCode;
            }
        }
        return JsonFaxDeliveryFailureCode.NOT_SET;
    }

    public int getPosition() {
        return position;
    }

    public String getFailureCode() {
        return failureCode;
    }

    /**
     * Resolves the resource on each call rather than storing the text, so the result comes from
     * the application resources at the time of the call.
     */
    public String getFailureMessage() {
        return EPostApplication.getInstance().getString(failureMessageStringResource);
    }

    /**
     * Exposes the raw resource id, so the text can be resolved with a different Context.
     */
    public int getFailureMessageStringResource() {
        return failureMessageStringResource;
    }
}
