/*
 * Plays the app's part: it makes a Communication with itself as delegate and sends one
 * form-encoded request. It then pumps the Robolectric main looper until response records a line or
 * about ten seconds pass.
 */
package ralranix.communication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralranix.co.il.dungeon.StaticClass;

/** Sends one request as an app does and prints what reaches the delegate; README.md shows how. */
@RunWith(RobolectricTestRunner.class)
public class Example implements CommunicationProtocol {

    private String heard;

    @Test
    public void run() throws InterruptedException {
        StaticClass.WS_URL = System.getProperty("ws.url", StaticClass.WS_URL);
        // func must name a functionSent constant, or valueOf throws; values is form text such as
        // "BusinessId=2".
        System.out.println(request(Communication.functionSent.valueOf(System.getProperty("func")),
                System.getProperty("values", "")));
    }

    String request(Communication.functionSent func, String values) throws InterruptedException {
        // Cleared so a previous call's line is never returned for this one.
        heard = null;
        new Communication(this, RuntimeEnvironment.getApplication())
                .sendRequest(URLEncodedUtils.parse(values, StandardCharsets.UTF_8), func);
        // 1000 rounds of a 10 ms sleep give about 10 s; on timeout null is returned.
        for (int i = 0; heard == null && i < 1000; i++) {
            // Runs messages queued on the main looper, so the delegate can be called on this
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return heard;
    }

    @Override
    public void response(Communication.functionSent func, int errorCode, JSONObject reply) {
        heard = func + " " + errorCode + " " + reply;
    }
}
