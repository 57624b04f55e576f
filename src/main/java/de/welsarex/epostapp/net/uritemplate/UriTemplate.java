package de.welsarex.epostapp.net.uritemplate;

import de.welsarex.util.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Represents an URI template as defined by RFC 6570 and offers methods to derive URIs from this template using
 * substitution.
 *
 */
public final class UriTemplate {
    private final String template;
    private final List<String> variableNames;
    private final Pattern pattern;

    /**
     * The template is parsed once here. An invalid custom expression makes Pattern.compile throw
     * in the constructor, not later during expansion.
     */
    public UriTemplate(String template) {
        Preconditions.checkNotEmpty(template, "template");
        this.template = template;
        TemplateParser parser = TemplateParser.parse(template);
        this.variableNames = parser.names;
        this.pattern = parser.pattern;
    }

    /**
     * Substitutes variables in this path template with provided values and creates a {@code URI}
     *
     * @param values variable values for substitution
     * @return created {@code URI}
     * @throws IllegalArgumentException   on malformed template or URI
     */
    public URI toUri(Map<String, Object> values) {
        // URI.create throws IllegalArgumentException when the expanded string is not a valid URI.
        return URI.create(com.damnhandy.uri.template.UriTemplate.fromTemplate(template).expand(values));
    }

    /**
     * @return the undecoded URI as defined by the template
     */
    public URI toUri() {
        return URI.create(com.damnhandy.uri.template.UriTemplate.fromTemplate(template).expand());
    }

    /**
     * @return the decoded URI with the correct encoding
     * @throws UnsupportedEncodingException if the given encoding is not allowed
     */
    public String decodedUri(final String encoding) throws UnsupportedEncodingException {
        // URLDecoder also turns '+' into a space, so "a%20b+c" becomes "a b c".
        return URLDecoder.decode(toUri().toString(), encoding);
    }

    /**
     * @return the decoded URI with the correct encoding
     * @throws UnsupportedEncodingException if the given encoding is not allowed
     */
    public String decodedUri(final Map<String, Object> values, final String encoding)
    throws UnsupportedEncodingException {
        return URLDecoder.decode(toUri(values).toString(), encoding);
    }

    @Override
    public String toString() {
        return template;
    }

    private static class TemplateParser {
        private final List<String> names;
        private final Pattern pattern;

        private TemplateParser(List<String> names, Pattern pattern) {
            this.names = names;
            this.pattern = pattern;
        }

        /**
         * "/u/{id}/f/{name:[a-z]+}" gives the names [id, name] and the pattern
         * \Q/u/\E([^/]*)\Q/f/\E([a-z]+).
         */
        public static TemplateParser parse(String template) {
            List<String> names = new ArrayList<String>();
            StringBuilder pattern = new StringBuilder();

            StringBuilder currentLiteral = new StringBuilder();
            int depth = 0;
            for (int i = 0; i < template.length(); i++) {
                char ch = template.charAt(i);
                if (ch == '{') {
                    // Only the outermost '{' opens a variable. Inner braces stay in the text, so
                    // "{code:\d{2}}" keeps the quantifier and gives the group (\d{2}).
                    if (++depth == 1) {
                        pattern.append(quote(currentLiteral));
                        currentLiteral = new StringBuilder();
                        continue;
                    }
                } else if (ch == '}' && --depth == 0) {
                    String name = currentLiteral.toString();
                    int colon = name.indexOf(':');
                    if (colon == -1) {
                        // Without ':', the variable matches one path segment: any characters
                        // except '/'.
                        pattern.append("([^/]*)");
                        names.add(name);
                    } else {
                        int expressionStart = colon + 1;
                        // "{id:}" is rejected, since an empty expression would match anything.
                        if (expressionStart == name.length()) {
                            throw new IllegalArgumentException(
                                    "No custom regular expression specified after ':' in \"" + name + "\"");
                        }
                        String expression = name.substring(expressionStart, name.length());
                        pattern.append('(').append(expression).append(')');
                        // The name is the part before the first ':'; everything after it, colons
                        // included, is the expression.
                        names.add(name.substring(0, colon));
                    }

                    currentLiteral = new StringBuilder();
                    continue;
                }
                currentLiteral.append(ch);
            }

            // Trailing text, including text after an unclosed '{', is kept as quoted literal.
            if (currentLiteral.length() > 0) {
                pattern.append(quote(currentLiteral));
            }

            return new TemplateParser(Collections.unmodifiableList(names), Pattern.compile(pattern.toString()));
        }

        private static String quote(StringBuilder sb) {
            // An empty literal adds nothing, so adjacent variables produce no empty \Q\E.
            return sb.length() > 0 ? Pattern.quote(sb.toString()) : "";
        }
    }
}
