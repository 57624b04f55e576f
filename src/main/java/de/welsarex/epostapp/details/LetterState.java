/*
 * Collects the state of a letter draft: text fields, address and contact strings, option flags,
 * numeric sizes and times, attachments, the server's creation reply and response, and lists of
 * error and warning messages. Field initializers and the constructor give every reference field a
 * non-null start value: empty strings, FALSE, Gender.NONE, empty lists or fresh JSON objects.
 * Setters for Strings, the gender, the attachment list and the created letter reject null. The
 * Boolean setters and setResponse accept null, and getResponse replaces a null response on its
 * next call. The error and warning lists are live and shared with callers.
 */
package de.welsarex.epostapp.details;

import de.welsarex.epostapp.rest.common.json.JsonResponse;
import de.welsarex.epostapp.rest.mailbox.json.JsonLetterCreated;
import de.welsarex.util.base.Validators;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LetterState {
    /**
     * Initializers like this one run before the constructor body. So title, subject, ready and
     * urgent get their defaults here, and the remaining fields get theirs in the constructor.
     */
    private String title = "";
    private long createdAt;
    private long size;
    private long limit;
    private long weight;
    private long timeout;
    private long maxSize;
    private long expiry;
    private long revision;
    private long lastModified;
    private String subject = "";
    private Boolean ready = Boolean.FALSE;
    private Boolean urgent = Boolean.FALSE;
    /**
     * Declared without a value and set to NONE in the constructor. setGender rejects null, so the
     * field stays non-null afterwards.
     */
    private LetterState.Gender gender;
    private String recipientName;
    private String senderName;
    private String street;
    private String city;
    private String postalCode;
    private String country;
    private String phone;
    private String email;
    private String mobile;
    private String comment;
    private String reference;
    /**
     * setAttachments stores the caller's list itself, not a copy, and getAttachments returns it.
     * Adds and removes by either side therefore change this state.
     */
    private List<EditAttachment> attachments;
    private JsonLetterCreated createdLetter;
    private JsonResponse response;
    /**
     * Changed through the lists that the getters return, or replaced by one message with the
     * setters.
     */
    private List<String> errors;
    private List<String> warnings;
    private int total;
    private String salutation;
    private String greeting;
    private Boolean printed;
    private Boolean archived;
    private Boolean signed;
    private Boolean sealed;
    private Boolean registered;
    private Boolean express;
    private Boolean insured;
    private Boolean tracked;
    private final java.util.ArrayList<Long> timestamps;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final long getCreatedAt() {
        return this.createdAt;
    }

    /**
     * size is the only number whose accessors are synchronized on the instance; the other long
     * fields are read and written without a lock.
     */
    public final synchronized void setSize(long size) {
        this.size = size;
    }

    public final synchronized long getSize() {
        return this.size;
    }

    public final long getLimit() {
        return this.limit;
    }

    public final void setWeight(long weight) {
        this.weight = weight;
    }

    public final long getWeight() {
        return this.weight;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public final void setRevision(long revision) {
        this.revision = revision;
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final void setSubject(String subject) {
        Intrinsics.checkParameterIsNotNull(subject, "<set-?>");
        this.subject = subject;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final void setReady(Boolean ready) {
        this.ready = ready;
    }

    public final Boolean getReady() {
        return this.ready;
    }

    public final void setUrgent(Boolean urgent) {
        this.urgent = urgent;
    }

    public final Boolean getUrgent() {
        return this.urgent;
    }

    public final void setGender(LetterState.Gender gender) {
        Intrinsics.checkParameterIsNotNull(gender, "<set-?>");
        this.gender = gender;
    }

    public final LetterState.Gender getGender() {
        return this.gender;
    }

    public final void setRecipientName(String recipientName) {
        Intrinsics.checkParameterIsNotNull(recipientName, "<set-?>");
        this.recipientName = recipientName;
    }

    public final String getRecipientName() {
        return this.recipientName;
    }

    public final void setSenderName(String senderName) {
        Intrinsics.checkParameterIsNotNull(senderName, "<set-?>");
        this.senderName = senderName;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final void setStreet(String street) {
        Intrinsics.checkParameterIsNotNull(street, "<set-?>");
        this.street = street;
    }

    public final String getStreet() {
        return this.street;
    }

    public final void setCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "<set-?>");
        this.city = city;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setPostalCode(String postalCode) {
        Intrinsics.checkParameterIsNotNull(postalCode, "<set-?>");
        this.postalCode = postalCode;
    }

    public final String getPostalCode() {
        return this.postalCode;
    }

    public final void setCountry(String country) {
        Intrinsics.checkParameterIsNotNull(country, "<set-?>");
        this.country = country;
    }

    public final String getCountry() {
        return this.country;
    }

    public final void setPhone(String phone) {
        Intrinsics.checkParameterIsNotNull(phone, "<set-?>");
        this.phone = phone;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setEmail(String email) {
        Intrinsics.checkParameterIsNotNull(email, "<set-?>");
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setMobile(String mobile) {
        Intrinsics.checkParameterIsNotNull(mobile, "<set-?>");
        this.mobile = mobile;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final void setComment(String comment) {
        Intrinsics.checkParameterIsNotNull(comment, "<set-?>");
        this.comment = comment;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setReference(String reference) {
        Intrinsics.checkParameterIsNotNull(reference, "<set-?>");
        this.reference = reference;
    }

    public final String getReference() {
        return this.reference;
    }

    public final void setAttachments(List<EditAttachment> attachments) {
        Intrinsics.checkParameterIsNotNull(attachments, "<set-?>");
        this.attachments = attachments;
    }

    public final List<EditAttachment> getAttachments() {
        return this.attachments;
    }

    public final void setCreatedLetter(JsonLetterCreated createdLetter) {
        Intrinsics.checkParameterIsNotNull(createdLetter, "<set-?>");
        this.createdLetter = createdLetter;
    }

    public final JsonLetterCreated getCreatedLetter() {
        return this.createdLetter;
    }

    public final void setResponse(JsonResponse response) {
        this.response = response;
    }

    public final JsonResponse getResponse() {
        // After setResponse(null), the next call stores a fresh JsonResponse, and later calls
        // return that same object. A non-null response is returned exactly as it was set.
        if(this.response == null) {
            this.response = new JsonResponse();
        }

        return this.response;
    }

    public final List<String> getErrors() {
        return this.errors;
    }

    public final List<String> getWarnings() {
        return this.warnings;
    }

    public final void setErrors(String error) {
        // Replaces the contents with one message: errors ["a", "b"] become ["c"] after
        // setErrors("c"). The list object stays the same, so a list obtained earlier from
        // getErrors sees the change. A null message is stored as a null element.
        this.errors.clear();
        this.errors.add(error);
    }

    public final void setWarnings(String warning) {
        // Works like setErrors, for warnings: previous warnings are dropped and the given one
        // becomes the only element.
        this.warnings.clear();
        this.warnings.add(warning);
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final String getSalutation() {
        return this.salutation;
    }

    public final void setSalutation(String salutation) {
        Intrinsics.checkParameterIsNotNull(salutation, "<set-?>");
        this.salutation = salutation;
    }

    public final void setGreeting(String greeting) {
        Intrinsics.checkParameterIsNotNull(greeting, "<set-?>");
        this.greeting = greeting;
    }

    public final void setPrinted(Boolean printed) {
        this.printed = printed;
    }

    public final void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public final Boolean getSigned() {
        return this.signed;
    }

    public final void setSigned(Boolean signed) {
        this.signed = signed;
    }

    public final Boolean getSealed() {
        return this.sealed;
    }

    public final void setSealed(Boolean sealed) {
        this.sealed = sealed;
    }

    public final Boolean getRegistered() {
        return this.registered;
    }

    public final void setRegistered(Boolean registered) {
        this.registered = registered;
    }

    public final Boolean getExpress() {
        return this.express;
    }

    public final void setExpress(Boolean express) {
        this.express = express;
    }

    public final Boolean getInsured() {
        return this.insured;
    }

    public final void setInsured(Boolean insured) {
        this.insured = insured;
    }

    public final Boolean getTracked() {
        return this.tracked;
    }

    public final void setTracked(Boolean tracked) {
        this.tracked = tracked;
    }

    public final boolean hasTitle() {
        // Wraps the title in a one-element array, passes it to Validators.allNotEmpty and returns
        // that result. The title cannot be null here, because its initializer and setTitle both
        // keep it non-null.
        return Validators.allNotEmpty(new String[]{this.title});
    }

    public LetterState() {
        this.gender = LetterState.Gender.NONE;
        this.recipientName = "";
        this.senderName = "";
        this.street = "";
        this.city = "";
        this.postalCode = "";
        this.country = "";
        this.phone = "";
        this.email = "";
        this.mobile = "";
        this.comment = "";
        this.reference = "";
        // Each letter gets a fresh list, so two LetterState objects share attachments only if one
        // list is passed to both through setAttachments. The errors and warnings lists below are
        // always per object.
        this.attachments = (List)(new ArrayList<>());
        this.createdLetter = new JsonLetterCreated();
        this.response = new JsonResponse();
        this.errors = (List)(new ArrayList<>());
        this.warnings = (List)(new ArrayList<>());
        this.salutation = "";
        this.greeting = "";
        // The option flags start as FALSE. Their setters accept null, so getSigned, getSealed and
        // the other option getters may return null after such a call.
        this.printed = Boolean.FALSE;
        this.archived = Boolean.FALSE;
        this.signed = Boolean.FALSE;
        this.sealed = Boolean.FALSE;
        this.registered = Boolean.FALSE;
        this.express = Boolean.FALSE;
        this.insured = Boolean.FALSE;
        this.tracked = Boolean.FALSE;
        this.timestamps = new ArrayList<>();
    }

    /**
     * NONE is the default set by the constructor; FEMALE and MALE are the other values.
     */
    public static enum Gender {
        NONE,
        FEMALE,
        MALE;
    }
}
