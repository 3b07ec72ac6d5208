// Part of the stand-in for the app's server (see StandInServer): the answer to one request.
package com.fenvidor.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Reply {
    final int status;
    final String contentType;
    final byte[] body;
    /** Extra headers, name and value; a name may come more than once (Set-Cookie). */
    final List<String[]> headers = new ArrayList<>();

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(int status, JsonObject json) {
        return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app's envelope; it binds "data" when code is 200 and data is an object. */
    static Reply ok(JsonObject data) {
        JsonObject envelope = envelope(200, "ok");
        envelope.add("data", data);
        return json(200, envelope);
    }

    /** An error the app reads from the envelope: HTTP 200 with the code in "code". */
    static Reply error(int code, String message) {
        return error(code, message, new JsonObject());
    }

    /** An error with fields of its own beside the code, which the app binds with the envelope. */
    static Reply error(int code, String message, JsonObject fields) {
        JsonObject envelope = envelope(code, message);
        fields.entrySet().forEach(field -> envelope.add(field.getKey(), field.getValue()));
        return json(200, envelope);
    }

    /** No session where one is needed: HTTP 401, which the app takes as an expired login. */
    static Reply expired() {
        return json(401, envelope(401, "Please log in"));
    }

    static Reply notFound() {
        return json(404, envelope(404, "No such endpoint"));
    }

    Reply withHeader(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        return envelope;
    }
}
