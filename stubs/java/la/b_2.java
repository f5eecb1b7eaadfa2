/*
 * Stand-in for the X5 web engine's console message, on android.webkit's ConsoleMessage:
 * a() the level, b() the text, c() the line.
 */
package la;

import android.webkit.ConsoleMessage;

public class b_2 {
    private final ConsoleMessage message;

    public b_2(ConsoleMessage message) {
        this.message = message;
    }

    public ConsoleMessage.MessageLevel a() {
        return message.messageLevel();
    }

    public String b() {
        return message.message();
    }

    public int c() {
        return message.lineNumber();
    }
}
