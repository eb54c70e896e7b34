/*
 * Converts PurchaseParams to and from a flat JSON object whose six string keys match its getters.
 * toJson returns null on JSONException. fromJson requires productId, productName, orderId and
 * serverName and returns null if any is missing or the text is not a JSON object, while a missing
 * payCallbackUrl or payload becomes an empty string.
 */
package com.valmelor.globalsdk.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmelor.globalsdk.PurchaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 充值参数序列化
 */
@Keep
public class PurchaseParamsSerializer {

    @Nullable
    public static String toJson(@NonNull PurchaseParams purchase) {
        try {
            JSONObject jObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so fields never set are left out;
            // e.g. params built without setProductName serialize without productName, and fromJson
            // then returns null for that text.
            jObject.put("productId", purchase.getProductId());
            jObject.put("productName", purchase.getProductName());
            jObject.put("orderId", purchase.getOrderId());
            jObject.put("serverName", purchase.getServerName());
            jObject.put("payCallbackUrl", purchase.getPayCallbackUrl());
            jObject.put("payload", purchase.getPayload());
            return jObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static PurchaseParams fromJson(@NonNull String json) {
        try {
            JSONObject jObject = new JSONObject(json);
            // getString throws for a missing or null key, and non-string values come back
            // converted to text.
            String productId = jObject.getString("productId");
            String productName = jObject.getString("productName");
            String orderId = jObject.getString("orderId");
            String serverName = jObject.getString("serverName");
            // optString returns an empty string for a missing key, so these two fields come back
            // as empty strings rather than null.
            String payCallbackUrl = jObject.optString("payCallbackUrl");
            String payload = jObject.optString("payload");
            return new PurchaseParams.Build(productId)
                    .setProductName(productName)
                    .setOrderId(orderId)
                    .setServerName(serverName)
                    .setPayCallbackUrl(payCallbackUrl)
                    .setPayload(payload)
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
