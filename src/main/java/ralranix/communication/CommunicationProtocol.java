/*
 * Callback receiving each request's function, error code and JSON reply, which may be null.
 */
package ralranix.communication;

import org.json.JSONObject;

public interface CommunicationProtocol {
    void response(Communication.functionSent func, int errorCode, JSONObject reply);
}
