/*
 * Pairs an amount with a currency code for Gson under value_micros and currency_code. The
 * primitive long argument is boxed into the Long field, so the value is never null.
 */
package revenue;

import com.google.gson.annotations.SerializedName;

public final class ConversionValue {
    @SerializedName("value_micros") private final Long value;
    @SerializedName("currency_code") private final String currencyCode;

    public ConversionValue(long value, String currencyCode){
        this.value = value;
        this.currencyCode = currencyCode;
    }

    @Override public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append(" value_micros = ");
        sb.append(value);

        sb.append(", currency_code = ");
        sb.append(currencyCode);

        return sb.toString();
    }
}
