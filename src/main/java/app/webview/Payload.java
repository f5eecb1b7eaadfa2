/*
 * A serializable holder pairing a text body with string headers.
 */
package app.webview;

import java.io.Serializable;
import java.util.Map;

public class Payload implements Serializable {

    public String text;
    public Map<String, String> headers;
}
