/*
 * Runs HTTP requests off the calling thread and reports back only through an Android Handler.
 * Every public verb method funnels into one private routine that opens the connection, writes an
 * optional form or JSON body, and reads the whole reply as text. It then posts the reply, or
 * whatever was thrown, as a Handler message, so callers get no return value and must read results
 * in the Handler. One instance can run several requests at once, each on its own thread.
 */
package ralranix.communication;

import android.content.Context;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/** Each request runs on its own thread; the handler gets 0 (started), 2 (the reply body) or 1 (the Exception). */
public class HttpConnection {

    private final Handler handler;

    public HttpConnection(Handler handler, Context context) {
        this.handler = handler;
    }

    public void post(String url, List<NameValuePair> values) {
        request("POST", url, values, false);
    }

    public void postjson(String url, List<NameValuePair> values) {
        request("POST", url, values, true);
    }

    /**
     * Sends exactly what post sends; no extra header or field is added.
     */
    public void POSTAUTH(String url, List<NameValuePair> values) {
        post(url, values);
    }

    public void get(String url) {
        request("GET", url, null, false);
    }

    public void put(String url) {
        request("PUT", url, null, false);
    }

    public void delete(String url) {
        request("DELETE", url, null, false);
    }

    private void request(String method, String url, List<NameValuePair> values, boolean json) {
        new Thread(() -> {
            // Sent before anything can fail, so the handler sees 0 even for a malformed URL,
            // followed by 1.
            handler.sendEmptyMessage(0);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                if (values != null) {
                    String body;
                    // Every value becomes a JSON string, so BusinessId=2 goes out as
                    // {"BusinessId":"2"}; a repeated name keeps only its last value.
                    if (json) {
                        JSONObject object = new JSONObject();
                        for (NameValuePair pair : values)
                            object.put(pair.getName(), pair.getValue());
                        body = object.toString();
                    } else
                        body = URLEncodedUtils.format(values, "UTF-8");
                    // Required before getOutputStream, which otherwise refuses to give a stream
                    // for the body.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", json ? "application/json" : "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                // getInputStream throws on a 4xx/5xx answer
                try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                    // The \A delimiter makes the whole body one token; an empty body has no token,
                    // so next throws and the handler gets 1, not 2.
                    handler.obtainMessage(2, in.useDelimiter("\\A").next()).sendToTarget();
                }
            } catch (Exception e) {
                // Malformed URLs, refused connections and error statuses all land here as message
                // 1 carrying the Exception object.
                handler.obtainMessage(1, e).sendToTarget();
            }
        }).start();
    }
}
