/*
 * Builds a URL query suffix: empty text for a null or empty list, else "?" plus UTF-8 form
 * encoding, so Token "a 1" gives "?Token=a+1".
 */
package ralranix.communication;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class ConnectionManager {
    public static String parseQueryString(List<NameValuePair> values) {
        if (values == null || values.isEmpty())
            return "";
        return "?" + URLEncodedUtils.format(values, "UTF-8");
    }
}
