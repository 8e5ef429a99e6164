/*
 * Tests the request and reply rules without a server. ApiRequest builds URLs from a global base
 * URL and its parameters, ApiResult reads the status envelope, and ApiRequest2.readResponse parses
 * a body and hands it to parseResponse. The base URL is global state, set through
 * ApiRequest.setBaseUrl; the first test points it at a local address and then at API_A1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every API call rests on: how its URL is built and how a reply is read. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestRulesTest {

    @Test
    public void urlKeepsParamOrderReplacesRepeatsAndEscapesOnlyWhatAUrlCannotHold() {
        // The base ends with a slash, and the path is appended to it directly.
        ApiRequest.setBaseUrl("http://127.0.0.1:9/Website/");
        ApiRequest r = new ApiRequest("channel/news-list-for-channel");
        r.addParam("cstart", 0);
        // The ampersand and equals sign in this value are not escaped, so the URL reads as
        // carrying a second fields parameter.
        r.addParam("fields", "docid&fields=title");
        // A long value is written as plain digits.
        r.addParam("cend", 10L);
        // Repeating cstart replaces its value but keeps its first position, so cstart=5 still
        // comes first.
        r.addParam("cstart", 5);
        // The space becomes %20 rather than +, and the non-ASCII character becomes its
        // percent-escaped UTF-8 bytes.
        r.addParam("deviceName", "Pixel 7 \u4e2d");
        // A null value drops the parameter entirely, with no name left in the URL.
        r.addParam("gone", (String) null);
        assertEquals("http://127.0.0.1:9/Website/channel/news-list-for-channel?cstart=5"
                + "&fields=docid&fields=title&cend=10&deviceName=Pixel%207%20%E4%B8%AD", r.build());

        // an absolute address is used whole, and the app's own upload hosts follow the setting
        assertEquals("https://x.example/a?b=1", new ApiRequest("https://x.example/a?b=1").build());
        // follow moves an upload-host address onto the current base while the base is local. Once
        // the base is API_A1, the same address comes back unchanged.
        assertEquals("http://127.0.0.1:9/Website/user/upload-profile",
                ApiRequest.follow("https://a1.upload.example/Website/user/upload-profile"));
        ApiRequest.setBaseUrl(ApiRequest.API_A1);
        assertEquals("https://a1.upload.example/x", ApiRequest.follow("https://a1.upload.example/x"));
    }

    @Test
    public void envelopeSuccessOnlyWithStatusSuccessAndFailureNeverCodeZero() throws Exception {
        // code given as the string "0" is accepted; success rests on status being "success".
        ApiResult ok = ApiResult.from(new JSONObject("{\"status\":\"success\",\"code\":\"0\"}"));
        assertTrue(ok.isSuccess());
        ApiResult wrong = ApiResult.from(new JSONObject("{\"status\":\"failed\",\"code\":31,\"reason\":\"bad\"}"));
        assertEquals(31, wrong.getCode());
        assertEquals("bad", wrong.getMessage());
        // A failure that reports code 0 is read as -1, so a failed result never carries code 0.
        assertEquals(-1, ApiResult.from(new JSONObject("{\"status\":\"failed\",\"code\":0}")).getCode());
    }

    @Test
    public void replyIsParsedOnlyOnSuccessAndUnreadableRepliesFailTheTask() throws Exception {
        final JSONObject[] parsed = new JSONObject[1];
        ApiRequest2 request = new ApiRequest2(null, null) {
            @Override
            protected void parseResponse(JSONObject json) {
                parsed[0] = json;
            }
        };
        // A failed envelope leaves its code in getApiResult and never calls parseResponse.
        request.readResponse(stream("{\"status\":\"failed\",\"code\":44}"));
        assertNull(parsed[0]);
        assertEquals(44, request.getApiResult().getCode());
        request.readResponse(stream("{\"status\":\"success\",\"code\":0,\"result\":[]}"));
        assertFalse(parsed[0] == null);

        // An empty body must fail with readResponseFailed and non-JSON text with parseJsonFailed,
        // both thrown as ApiException.
        assertReadFails(request, "", TaskErrorCodes.readResponseFailed);
        assertReadFails(request, "<html>busy</html>", TaskErrorCodes.parseJsonFailed);
    }

    private static void assertReadFails(ApiRequest2 request, String body, int code) throws Exception {
        try {
            request.readResponse(stream(body));
            // fail throws an AssertionError rather than an ApiException, so it escapes the catch
            // when the read wrongly succeeds.
            fail("read " + body);
        } catch (ApiException e) {
            assertEquals(code, e.getCode());
        }
    }

    private static ByteArrayInputStream stream(String s) throws Exception {
        return new ByteArrayInputStream(s.getBytes("UTF-8"));
    }
}
