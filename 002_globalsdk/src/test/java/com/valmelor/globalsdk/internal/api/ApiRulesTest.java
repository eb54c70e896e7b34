/*
 * Runs the SDK's advert request under Robolectric against a local MockWebServer and records each
 * callback outcome as text in results. The first test checks how replies map to success or
 * failure, in order, and that a cancelled call reports nothing. The second parses a request's form
 * body, checks the common fields, and checks that sign matches ParamsEncryptor over the other
 * fields. Callbacks come through the main looper, so awaitResults idles that looper while it
 * polls.
 */
package com.valmelor.globalsdk.internal.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmelor.globalsdk.proguard.ad.AdConfig;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

/**
 * The rules that every SDK request rests on: what counts as success, and the signed common fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The port comes from the test.server.port system property, not a random free port.
        server.start(Integer.getInteger("test.server.port"));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private Call<ApiResponse<AdConfig>> request() {
        // Each call asks for the rewardVideo ad type and appends "succeed <adwords id>" or "failed
        // <message>" to results.
        Call<ApiResponse<AdConfig>> call = RetrofitX.service().getAdvert("rewardVideo");
        call.enqueue(new RequestCallback<AdConfig>() {
            @Override
            protected void onSucceed(AdConfig data) {
                results.add("succeed " + data.getAdwordsId());
            }

            @Override
            protected void onFailed(String message) {
                results.add("failed " + message);
            }
        });
        return call;
    }

    private void awaitResults(int count) throws InterruptedException {
        // Polls for up to 10 s and returns on timeout without failing, so the final assertEquals
        // catches any missing result.
        long deadline = System.currentTimeMillis() + 10000;
        while (results.size() < count && System.currentTimeMillis() < deadline) {
            // Runs the callbacks queued on the paused main looper, which is where results get
            // their entries.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void onlyCodeZeroWithAnHttpSuccessSucceedsAndACancelledCallHearsNothing() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"adwords_id\":2}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":5,\"msg\":\"no ad\"}"));
        server.enqueue(new MockResponse().setResponseCode(502));
        // Sends one request at a time and waits for its result, so results keep the order of the
        // three queued replies.
        for (int i = 0; i < 3; i++) {
            request();
            awaitResults(i + 1);
        }
        // The one-second body delay keeps this call in flight long enough for cancel to land
        // before any reply is read.
        server.enqueue(new MockResponse().setBody("{\"code\":0}").setBodyDelay(1, java.util.concurrent.TimeUnit.SECONDS));
        request().cancel();
        // Waits 300 ms and then idles the looper, so a late callback would show up as a fourth
        // entry.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Code 0 with data gives "succeed 2", code 5 gives its msg "no ad", and HTTP 502 gives
        // "failed HTTP 502"; the cancelled call adds nothing.
        assertEquals(java.util.Arrays.asList("succeed 2", "failed no ad", "failed HTTP 502"), results);
    }

    @Test
    public void everyFormRequestCarriesTheCommonFieldsAndTheirSignature() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        request();
        RecordedRequest recorded = server.takeRequest();
        Map<String, String> fields = new HashMap<>();
        // Splits the url-encoded body into name=value pairs and decodes each value; the split
        // limit of 2 keeps any '=' inside a value.
        for (String pair : recorded.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("rewardVideo", fields.get("adtype_alias"));
        assertEquals("1.0.0", fields.get("sdk_version"));
        assertTrue(fields.containsKey("app_id") && fields.get("time").matches("\\d+"));
        // sign is taken out before the check, so the expected signature is computed over every
        // other field.
        String sign = fields.remove("sign");
        assertEquals(ParamsEncryptor.encrypt(fields), sign);
    }
}
