/*
 * Holds a session result: a success flag, the session id and its expiry time, with getters for the
 * id and the expiry.
 */
package com.calvorio.movies7.core.model;

import java.util.Date;

public class SessionModel {
    private boolean success;
    private String session_id;
    private Date expires_at;

    public String getSessionId() {
        return this.session_id;
    }

    public Date getExpiresAt() { return this.expires_at; }
}
