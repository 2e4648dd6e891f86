/*
 * HttpRequestBuilder collects parameters and headers in insertion order, then freezes them into an
 * HttpRequest whose URL is computed once, at build time. A builder can also start from an existing
 * request to derive a changed copy, since HttpRequest itself has no setters.
 */
package jp.lorlevik.fluctsdk.http.client;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An immutable request; its parameters go URL-encoded into the query string of getUrl().
 */
public class HttpRequest {
    private final String baseUrl;
    private final Map<String, String> parameters;
    private final Map<String, String> headers;
    private final HttpMethod method;
    private final String body;
    private final URL url;

    private HttpRequest(HttpRequestBuilder builder) {
        baseUrl = builder.baseUrl;
        // Copied into new maps, so later changes to the builder do not reach a built request;
        // insertion order is kept for both the query and the headers.
        parameters = Collections.unmodifiableMap(new LinkedHashMap<>(builder.parameters));
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        method = builder.method;
        body = builder.body;
        try {
            // A malformed base URL surfaces from build() as an unchecked IllegalArgumentException
            // rather than a checked exception.
            url = new URL(buildUrl(baseUrl, parameters));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String buildUrl(String baseUrl, Map<String, String> parameters) {
        // With no parameters the base is returned untouched, so no trailing '?' is added.
        if (parameters.isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        char separator = baseUrl.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }

    // A missing value is sent as an empty one.
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes '+', and '&' or '=' inside a value becomes %26 or
            // %3D, so a value cannot split the query.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public URL getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public static class HttpRequestBuilder {
        private final String baseUrl;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private HttpMethod method = HttpMethod.GET;
        private String body;

        public HttpRequestBuilder(String url) {
            this.baseUrl = url;
        }

        public HttpRequestBuilder(HttpRequest base) {
            this.baseUrl = base.baseUrl;
            parameters.putAll(base.parameters);
            headers.putAll(base.headers);
            method = base.method;
            body = base.body;
        }

        public HttpRequestBuilder addParameter(String key, String value) {
            // A repeated key replaces the earlier value and keeps its first position in the query.
            parameters.put(key, value);
            return this;
        }

        public HttpRequestBuilder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public HttpRequestBuilder header(String key, String value) {
            return addHeader(key, value);
        }

        public HttpRequestBuilder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public HttpRequestBuilder body(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
