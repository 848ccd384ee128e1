package com.pa.tva.model.io.exceptions;

import i.a0;

import java.io.IOException;

/**
 * Thrown for a response whose status is not successful.
 */
public class HttpException extends IOException {
    private final a0 response;

    public HttpException(a0 response) {
        super("HTTP " + response.f);
        this.response = response;
    }

    public a0 getResponse() {
        return response;
    }
}
