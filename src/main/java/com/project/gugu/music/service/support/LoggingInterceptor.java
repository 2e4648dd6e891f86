package com.project.gugu.music.service.support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Logs each request and its response through a Logger. At BODY level that is the request and
 * status lines, the headers and both bodies; at NONE nothing is logged.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        logger.log("--> " + request.method() + " " + request.url());
        if (request.headers().size() > 0) {
            logger.log(request.headers().toString());
        }
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.log(buffer.readUtf8());
        }
        logger.log("--> END " + request.method());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        logger.log("<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        if (response.headers().size() > 0) {
            logger.log(response.headers().toString());
        }
        // peekBody copies the body, so the caller still reads the whole of it.
        logger.log(response.peekBody(Long.MAX_VALUE).string());
        logger.log("<-- END HTTP");
        return response;
    }
}
