package com.sohu.kuaizhan.wrapper.sdk;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/** Sorts a server's answer into success and the kinds of failure; the failure hooks do nothing unless overridden. */
public abstract class ResultCallback<T> implements Callback<T> {

    /**
     * Called only with a non-null body from a 2xx answer.
     */
    public abstract void onSuccess(T data);

    protected void onNetworkFailure(NetworkFailure failure) {
    }

    protected void onRequestFailure(RequestFailure failure) {
    }

    protected void onInterfaceFailure(InterfaceFailure failure) {
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Any non-2xx status goes to onRequestFailure with its code and message, e.g. 404 and "Not
        // Found".
        if (!response.isSuccess()) {
            onRequestFailure(new RequestFailure(response.code(), response.message()));
        } else if (response.body() == null) {
            onInterfaceFailure(new InterfaceFailure(new JsonParseException("no body")));
        } else {
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Retrofit hands a 2xx body that Gson cannot read to onFailure, not to onResponse.
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            onInterfaceFailure(new InterfaceFailure(t));
        } else {
            // Everything else, such as a timeout or a refused connection, counts as a network
            // failure.
            onNetworkFailure(new NetworkFailure(t));
        }
    }

    /** The server could not be reached. */
    public static class NetworkFailure {
        public final Throwable error;

        NetworkFailure(Throwable error) {
            this.error = error;
        }
    }

    /** The server answered with an HTTP error status. */
    public static class RequestFailure {
        public final int code;
        public final String message;

        RequestFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** The server answered 2xx with a body that could not be read. */
    public static class InterfaceFailure {
        public final Throwable error;

        InterfaceFailure(Throwable error) {
            this.error = error;
        }
    }
}
