/*
 * Jackson model of a letter's detail view: envelope, cover letter info, attachments and links.
 * from builds it from a LetterDetails domain object using mappers and the nested types' from
 * methods. to goes the other way by writing the model to a JSON string with Jackson and parsing
 * that string with the Gson instance from NetworkModule, so Jackson's property names and date
 * format must match what Gson's LetterDetails mapping reads. Unlike the folder models, the setters
 * for envelope, cover letter info and links store null as given.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.welsarex.epostapp.api.di.NetworkModule;
import de.welsarex.epostapp.api.letter.AttachmentInfo;
import de.welsarex.epostapp.api.letter.LetterDetails;
import de.welsarex.epostapp.core.BaseMapper;
import de.welsarex.epostapp.rest.common.json.JsonResponse;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
@Deprecated
public class JsonLetter extends JsonResponse {

    @JsonProperty("envelope")
    private JsonEnvelope envelope = new JsonEnvelope();

    @JsonProperty("coverLetterInfo")
    private JsonCoverLetterInfo coverLetterInfo = new JsonCoverLetterInfo();

    /**
     * Read and written as an array through the annotated accessors below; starts as an immutable
     * empty list.
     */
    private List<JsonAttachment> attachments = Collections.<JsonAttachment>emptyList();

    @JsonProperty("_links")
    private JsonLetterLinks links = new JsonLetterLinks();

    public JsonEnvelope getEnvelope() {
        return this.envelope;
    }

    public void setEnvelope(JsonEnvelope envelope) {
        this.envelope = envelope;
    }

    public JsonCoverLetterInfo getCoverLetterInfo() {
        return this.coverLetterInfo;
    }

    public void setCoverLetterInfo(JsonCoverLetterInfo coverLetterInfo) {
        this.coverLetterInfo = coverLetterInfo;
    }

    @JsonGetter("attachments")
    public JsonAttachment[] getAttachments() {
        return this.attachments.toArray(new JsonAttachment[]{});
    }

    /**
     * Null already becomes an empty list here, so the List overload's own null check matters only
     * for direct calls.
     */
    @JsonSetter("attachments")
    public void setAttachments(JsonAttachment[] attachments) {
        setAttachments(attachments != null ? Arrays.asList(attachments) : Collections.<JsonAttachment>emptyList());
    }

    public void setAttachments(List<JsonAttachment> attachments) {
        this.attachments = attachments == null ? Collections.<JsonAttachment>emptyList() : attachments;
    }

    public JsonLetterLinks getLinks() {
        return links;
    }

    public void setLinks(JsonLetterLinks links) {
        this.links = links;
    }

    public static JsonLetter from(LetterDetails letterDetails) {
        if (letterDetails == null) {
            return null;
        }
        // Local mapper whose inherited list form of map converts each AttachmentInfo with
        // JsonAttachment.from; only the forward direction is used here.
        BaseMapper<AttachmentInfo, JsonAttachment> jsonAttachmentMapper = new BaseMapper<AttachmentInfo, JsonAttachment>() {
            @Override
            public JsonAttachment map(AttachmentInfo attachmentInfo) {
                return JsonAttachment.from(attachmentInfo);
            }

            @Override
            public AttachmentInfo reverseMap(JsonAttachment jsonAttachment) {
                //Not implemented
                return null;
            }
        };
        JsonEnvelopMapper jsonEnvelopMapper = new JsonEnvelopMapper();
        JsonLetter jsonLetter = new JsonLetter();
        // Each part is converted on its own. Because these setters keep null, a null part such as
        // links (JsonLetterLinks.from returns null for null) leaves that field null instead of at
        // its default.
        jsonLetter.setEnvelope(jsonEnvelopMapper.map(letterDetails.getEnvelope()));
        jsonLetter.setLinks(JsonLetterLinks.from(letterDetails.getLinks()));
        jsonLetter.setCoverLetterInfo(JsonCoverLetterInfo.from(letterDetails.getCoverLetterInfo()));
        // A null list from the mapper becomes an empty list in setAttachments.
        jsonLetter.setAttachments(jsonAttachmentMapper.map(letterDetails.getAttachments()));
        return jsonLetter;
    }

    /**
     * Copies by round-tripping through JSON text rather than field by field, so any property Gson
     * does not know for LetterDetails is dropped. Returns null for null input and throws
     * JsonProcessingException if Jackson cannot write the model.
     */
    public static LetterDetails to(JsonLetter model) throws JsonProcessingException {
        if (model == null) {
            return null;
        }
        // A new ObjectMapper is created on each call, so these settings do not carry over to any
        // other mapper.
        ObjectMapper objectMapper = new ObjectMapper();
        // Includes properties whose values are null in the written JSON.
        objectMapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
        // Dates go out in the ISO form that the Gson setup reads, not as epoch milliseconds.
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US));
        String value = objectMapper.writeValueAsString(model);
        return NetworkModule.gson(NetworkModule.gsonTypeAdapters()).fromJson(value, LetterDetails.class);
    }
}
