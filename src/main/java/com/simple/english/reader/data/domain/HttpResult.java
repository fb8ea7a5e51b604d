/*
 * Wraps a status string. isSuccess matches "ok", and isInvalid matches "invalid" or "expired",
 * both ignoring case; a null status fails both checks.
 */
package com.simple.english.reader.data.domain;

public class HttpResult {
    public String status;

    public boolean isInvalid() {
        return "invalid".equalsIgnoreCase(status) || "expired".equalsIgnoreCase(status);
    }

    public boolean isSuccess() {
        return "ok".equalsIgnoreCase(status);
    }
}
