// Stand-in for OkGo's Response model (not the real package): the converted body or the error of one request.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;
    private final int code;

    private Response(T body, Throwable exception, int code) {
        this.body = body;
        this.exception = exception;
        this.code = code;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse == null ? -1 : rawResponse.code());
    }

    /** rawResponse is null when no answer arrived (network failure); code() is then -1. */
    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        return new Response<>(null, exception, rawResponse == null ? -1 : rawResponse.code());
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** HTTP status code, or -1 when no answer arrived. */
    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return exception == null && code >= 200 && code < 300;
    }
}
