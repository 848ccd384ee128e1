package com.pa.tva.model.io.exceptions;

import java.io.IOException;

import okhttp3.Response;

/**
 * Thrown for a response whose status is not successful.
 */
public class HttpException extends IOException {
    /**
     * Kept so callers can read the status code and headers of the response that failed.
     */
    private final Response response;

    public HttpException(Response response) {
        super("HTTP " + response.code());
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
