package app.telmefen;

import com.calldorado.doralytics.sdk.DoraSDK;
import com.calldorado.doralytics.sdk.base.DoraEventValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.analytics.SdkUtils;

import java.util.HashMap;

public final class DoraEvent {

  public final String type;
  public final String name;
  public final DoraEventValue value;
  public final HashMap<String, String> params = new HashMap<>();
  public final int count;

  public DoraEvent(String name, String type, DoraEventValue eventValue, int count,
      HashMap<String, String> params) {
    this.name = name;
    this.type = type;
    this.count = count;
    this.value = eventValue;

    HashMap<String, String> customParams = SdkState.INSTANCE.getCustomParams();
    Gson gson = new Gson();
    // A Gson round-trip deep-copies the custom params, so later changes to them don't reach this
    // event. A null map comes back as null.
    HashMap<String, String> copiedCustomParams =
        gson.fromJson(gson.toJson(customParams), new ParamsTypeToken().getType());

    if (copiedCustomParams != null && copiedCustomParams.size() > 0) {
      this.params.putAll(copiedCustomParams);
    }

    // We first make sure that total number of additional params doesn't exceed the limit
    if (SdkUtils.checkParamsLimit(params, DoraSDK.messageCallback)) {
      SdkUtils.removeEmptyEntries(params);

      SdkUtils.removeIllegalEntries(params, DoraSDK.messageCallback);

      if (params.size() > 0) this.params.putAll(params);
    }
  }

  /**
   * The subclass captures HashMap<String, String> so Gson knows the generic type.
   */
  static class ParamsTypeToken extends TypeToken<HashMap<String, String>> {
  }
}
