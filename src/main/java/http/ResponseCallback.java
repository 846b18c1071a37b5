package http;

import org.json.JSONObject;

/**
 * The callback form the request senders implement: the answer arrives through onResponse, which is the
 * ResultCallback's onSuccess.
 */
public interface ResponseCallback extends ResultCallback {

    void onResponse(JSONObject response);

    @Override
    default void onSuccess(JSONObject data) {
        onResponse(data);
    }
}
