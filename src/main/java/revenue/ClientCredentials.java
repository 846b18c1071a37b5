/*
 * Captures the client and app keys from SdkState at construction so that Gson writes them as
 * client_key and app_key. Later changes in SdkState do not reach an instance already built.
 */
package revenue;

import app.telmefen.SdkState;

import com.google.gson.annotations.SerializedName;

public final class ClientCredentials {
    @SerializedName("client_key") private final String clientKey;
    @SerializedName("app_key") private final String appKey;

    public ClientCredentials(){
        this.clientKey = SdkState.INSTANCE.getClientKey();
        this.appKey = SdkState.INSTANCE.getAppKey();
    }

    @Override public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" client_key = ");
        sb.append(clientKey);

        sb.append(", app_key = ");
        sb.append(appKey);

        return sb.toString();
    }
}
