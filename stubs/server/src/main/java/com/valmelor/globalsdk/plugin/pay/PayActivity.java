/*
 * Stand-in for the pay plug-in (not part of this project): it answers every purchase unpaid,
 * through the host's PluginHost.onPurchaseFailed, and closes.
 */
package com.valmelor.globalsdk.plugin.pay;

import android.app.Activity;
import android.os.Bundle;

import com.valmelor.globalsdk.PurchaseParams;
import com.valmelor.globalsdk.internal.PurchaseParamsSerializer;
import com.valmelor.globalsdk.internal.SdkCore;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("PURCHASE_PARAMS");
        PurchaseParams params = json == null ? null : PurchaseParamsSerializer.fromJson(json);
        String order = params == null ? "invalid purchase params" : "order " + params.getOrderId();
        SdkCore.getInstance().onPurchaseFailed("Unpaid: payment is not available (" + order + ")");
        finish();
    }
}
