package com.cytero.sdk.requests;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The Cronet callback every client passes to JourneyClient.request. It follows redirects and reads
 * the whole body; a 2xx reply is parsed with Gson into [T] and handed to onSuccess, anything else
 * (an error status, a failed or cancelled request) reaches onFail with the backend's "message" or
 * the status.
 *
 * Written in Java so that Kotlin subclasses may declare onSuccess's parameter as either T or T?.
 *
 * @param <T> the type the reply body is parsed into
 */
public abstract class RequestCallback<T> extends UrlRequest.Callback {
    private static final String TAG = "RequestCallback";
    private static final int BUFFER_SIZE = 16 * 1024;

    private final Class<T> responseClass;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    /**
     * @param responseClass the class a successful reply body is parsed into
     */
    public RequestCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Called with the parsed body of a 2xx reply. An empty body is parsed as {}.
     */
    public void onSuccess(T response) {
    }

    /**
     * Called with the backend's message, or the status, when the request did not succeed.
     */
    public void onFail(String errorMessage) {
        Log.e(TAG, errorMessage);
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        request.followRedirect();
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        request.read(ByteBuffer.allocateDirect(BUFFER_SIZE));
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
        // The buffer holds what was read since the last call; it is emptied and read into again
        // until onSucceeded.
        byteBuffer.flip();
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes);
        body.write(bytes, 0, bytes.length);
        byteBuffer.clear();
        request.read(byteBuffer);
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
        int status = info.getHttpStatusCode();

        if (status < 200 || status >= 300) {
            onFail(errorMessage(text, info));
            return;
        }

        T response;
        try {
            response = new Gson().fromJson(text.trim().isEmpty() ? "{}" : text, responseClass);
        } catch (RuntimeException e) {
            onFail("Unreadable reply: " + e.getMessage());
            return;
        }
        onSuccess(response);
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error) {
        onFail(error.getMessage() != null ? error.getMessage() : error.toString());
    }

    @Override
    public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        onFail("Request canceled");
    }

    /**
     * The "message" of a {"message": …} body, else the status code and text.
     */
    private static String errorMessage(String text, UrlResponseInfo info) {
        try {
            JsonObject json = new Gson().fromJson(text, JsonObject.class);
            JsonElement message = json != null ? json.get("message") : null;
            if (message != null && message.isJsonPrimitive()) {
                return message.getAsString();
            }
        } catch (RuntimeException e) {
            // Not a JSON object: the status is reported instead.
        }
        String statusText = info.getHttpStatusText();
        return (info.getHttpStatusCode() + " " + (statusText != null ? statusText : "")).trim();
    }
}
