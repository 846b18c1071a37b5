package http;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing failures surface as JSONException from onSuccess, while I/O failures arrive through
 * onError.
 */
public interface ResultCallback {

    void onSuccess(JSONObject data) throws JSONException;

    void onError(IOException e);
}
