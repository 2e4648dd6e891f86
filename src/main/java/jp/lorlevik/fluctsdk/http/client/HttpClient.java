/*
 * Sends one HTTP request over HttpURLConnection and collects the status code and the response body
 * as text into an HttpResponse. The request's method, headers and timeout are applied to the
 * connection. A body is uploaded only for POST. The response is read from the error stream for 4xx
 * and 5xx statuses and from the normal stream otherwise. The connection and streams are released
 * before returning or rethrowing.
 */
package jp.lorlevik.fluctsdk.http.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient {
    /**
     * Five seconds by default, used separately as the connect timeout and as the read timeout.
     */
    private int timeoutMillis = 5 * 1000;

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        int statusCode;
        String body = "";

        URL url = request.getUrl();
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        BufferedReader reader = null;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.getMethod().toString());
            for (Map.Entry<String, String> entry: request.getHeaders().entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);

            // setDoOutput must be set before getOutputStream is called. getBytes() with no
            // argument encodes the body in the platform default charset.
            if (request.getMethod() == HttpMethod.POST && request.getBody() != null) {
                connection.setDoOutput(true);
                outputStream = connection.getOutputStream();
                outputStream.write(request.getBody().getBytes());
            }

            // This blocks until the status line arrives or the read timeout expires, and sends any
            // written body.
            statusCode = connection.getResponseCode();
            // 4xx and 5xx responses carry their body on the error stream
            InputStream inputStream;
            if (statusCode / 100 == 4 || statusCode / 100 == 5) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }

            // The error stream can be null when there is no body, in which case the body stays "".
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                if (reader != null) {
                    StringBuilder resultBuilder = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                    while ((line = reader.readLine()) != null) {
                        resultBuilder.append(line);
                    }
                    body = resultBuilder.toString();
                }
            }
        } finally {
            // This cleanup also runs when an IOException escapes. The exception then goes to the
            // caller and no HttpResponse is built.
            if (connection != null) {
                connection.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }

        return new HttpResponse(request, statusCode, body);
    }

}
