package de.welsarex.epostapp.api.link;

import com.google.gson.annotations.SerializedName;

import de.welsarex.epostapp.net.auth.HttpMethod;
import de.welsarex.epostapp.net.uritemplate.UriTemplate;
import de.welsarex.util.defaults.Defaults;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A command object for fetching API resources.
 */
public class Link {

    /**
     * The url template for this link
     */
    @SerializedName(value = "href")
    private final String href;

    /**
     * Does this {@link Link} need to be expanded to be valid?
     */
    @SerializedName(value = "templated")
    private final boolean templated;

    /**
     * A list of key-value pairs that need to be passed as headers to the server for the server
     * to respond correctly.
     */
    @SerializedName(value = "headers")
    private final List<Header> headers;

    /**
     * Link has no no-argument constructor, so Gson creates it without running one. Keys missing
     * from the JSON leave href, headers and method null and templated false. getHeaders, getMethod
     * and expand account for this.
     */
    @SerializedName(value = "method")
    private final HttpMethod method;

    /**
     * Creates a link which is not templated, has no additional headers and uses HTTP GET.
     */
    public Link(String href) {
        this(href, false);
    }

    /**
     * Creates a link which has no additional headers, uses HTTP GET and is templated when
     * {@code templated = true}.
     */
    public Link(String href, boolean templated) {
        this(href, templated, HttpMethod.GET);
    }

    /**
     * Creates a link which has no additional headers and uses the specific {@code method}.
     */
    public Link(String href, boolean templated, HttpMethod method) {
        this(href, templated, method, Collections.<Header>emptyList());
    }

    /**
     * Creates a link which uses the specific {@code method} and {@code headers}.
     */
    public Link(String href, boolean templated, HttpMethod method, List<Header> headers) {
        this.href = href;
        this.templated = templated;
        this.headers = headers;
        this.method = method;
    }

    /**
     * Returns the URI template for this link.
     * @return the url template for this link
     */
    public String getHref() {
        // May be null if the JSON had no href. expand and getUrl return "" in that case.
        return href;
    }

    /**
     * Does this link need to be expanded to be valid?
     * @return templated true or false
     */
    public boolean getTemplated() {
        return templated;
    }

    /**
     * Returns a list of headers for this link.
     * @return headers List<Header>, never null.
     */
    public List<Header> getHeaders() {
        return Defaults.firstNonNull(headers,
            Collections.<Header>emptyList());
    }

    /**
     * Returns the HTTPMethod for this link.
     * @return HttpMethod, GET if none is set
     */
    public HttpMethod getMethod() {
        return Defaults.firstNonNull(method, HttpMethod.GET);
    }

    /**
     * Gets the expanded URL with no parameters given.
     */
    public String getUrl()
    {
        // For a templated href this expands without parameters. A plain href is returned
        // unchanged.
        return expand(null);
    }

    /**
     * Gets expanded url from a {@link Link}
     *
     * @param parameters map that contains parameter name and it's value
     * @return expanded link
     */
    public String expand(Map<String, Object> parameters) {
        // An href missing from the JSON yields an empty string rather than null.
        if (href == null) {
            return "";
        }

        // if this is a direct link we do not need to expand anything.
        if (!templated) {
            return getHref();
        }

        UriTemplate uri = new UriTemplate(href);

        // UTF-8 is a charset every Java platform must support, so the catch below is not expected
        // to fire.
        try {
            if (parameters == null) {
                return uri.decodedUri("UTF-8");
            } else {
                return uri.decodedUri(parameters, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException in EPostUrlTemplateParser.getUrl", e);
        }
    }
}
