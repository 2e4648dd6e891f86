package jp.lorlevik.fluctsdk.http.client;

/**
 * The name of each constant is the HTTP verb sent.
 */
public enum HttpMethod {
    GET,
    POST,
}
