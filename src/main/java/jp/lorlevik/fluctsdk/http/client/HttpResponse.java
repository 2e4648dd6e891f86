/*
 * Immutable result of one HttpRequest: the HTTP status code and the body as text, kept together
 * with the request that produced them.
 */
package jp.lorlevik.fluctsdk.http.client;

public class HttpResponse {
    private final HttpRequest request;
    private final int statusCode;
    private final String body;

    public HttpResponse(HttpRequest request, int statusCode, String body) {
        this.request = request;
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
