/*
 * Starts a local WebService on a free port before each test, points StaticClass.WS_URL at it, and
 * checks the text Example builds from each delegate call. The tests cover success, the server's
 * own "unknown" answers, and transport failures.
 */
package ralranix.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralranix.communication.Communication.functionSent.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import ralranix.co.il.dungeon.StaticClass;
import webservice.WebService;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

    private final Example app = new Example();
    private HttpServer service;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the data file path is relative to the working
        // directory.
        service = WebService.start(0, "stubs/webservice/businesses.properties");
        // Reset for every test, since failedRequestsGiveComError appends to this shared static.
        StaticClass.WS_URL = "http://localhost:" + service.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        service.stop(0);
    }

    @Test
    public void tokenIsRegisteredThenRemovedOnce() throws Exception {
        assertEquals("POST_FIREBASE_TOKEN 0 {\"ErrorCode\":0}", app.request(POST_FIREBASE_TOKEN, "Token=a+1"));
        assertEquals("POST_REMOVE_FIREBASE_TOKEN 0 {\"ErrorCode\":0}", app.request(POST_REMOVE_FIREBASE_TOKEN, "Token=a+1"));
        // "a+1" decodes to the token "a 1"; removing it a second time finds nothing, so the server
        // answers ErrorCode 1, expected here as the delegate's error code.
        assertEquals("POST_REMOVE_FIREBASE_TOKEN 1 {\"ErrorCode\":1}", app.request(POST_REMOVE_FIREBASE_TOKEN, "Token=a+1"));
    }

    @Test
    public void businessDataForKnownAndUnknownIds() throws Exception {
        assertEquals("POST_GET_BUSINESS_DATA 0 {\"ErrorCode\":0,\"Business\":{\"BusinessId\":2,\"Name\":\"Tower Rooms\"}}",
                app.request(POST_GET_BUSINESS_DATA, "BusinessId=2"));
        assertEquals("POST_GET_BUSINESS_DATA 1 {\"ErrorCode\":1}", app.request(POST_GET_BUSINESS_DATA, "BusinessId=9"));
    }

    @Test
    public void branchLinksArriveAsDataArray() throws Exception {
        // Only the prefix is checked, so further branches or fields may follow.
        assertTrue(app.request(POST_GET_BRANCH_LINKS, "BusinessId=1").startsWith("POST_GET_BRANCH_LINKS 0 {\"Data\":[{\"Name\":\"Carmel\""));
    }

    @Test
    public void failedRequestsGiveComError() throws Exception {
        StaticClass.WS_URL += "missing/"; // the server answers 404
        // Both the 404 and, after the stop, the refused connection are expected to reach the
        // delegate as -22 with a null reply.
        assertEquals("POST_FIREBASE_TOKEN -22 null", app.request(POST_FIREBASE_TOKEN, "Token=a"));
        service.stop(0); // nothing listens any more
        assertEquals("POST_FIREBASE_TOKEN -22 null", app.request(POST_FIREBASE_TOKEN, "Token=a"));
    }
}
