/*
 * Turns an incoming data message into a local broadcast: the "message" key becomes the "message"
 * extra, and all other keys become one JSON object string in "extras". Messages that arrive while
 * push is stopped or MainActivity is not in front are dropped, not queued.
 */
package push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import tw.com.bravevo.ntoneapp.MainActivity;

/**
 * Receives push messages; while push is started and MainActivity is in front, it hands each on
 * as the local broadcast MainActivity.MessageReceiver waits for.
 */
public class PushMessageService extends FirebaseMessagingService {
    public static final String MESSAGE_RECEIVED_ACTION = "tw.com.bravevo.ntoneapp.MESSAGE_RECEIVED_ACTION";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (!PushManager.isStarted() || !MainActivity.isForeground) {
            return;
        }
        // The copy lets "message" be removed without touching the RemoteMessage's own map.
        Map<String, String> extras = new HashMap<>(message.getData());
        Intent intent = new Intent(MESSAGE_RECEIVED_ACTION);
        // With no "message" key, remove returns null and the extra is null. Example: data
        // {message: hi, id: 7} sends "hi" and extras {"id":"7"}.
        intent.putExtra("message", extras.remove("message"));
        // "extras" is left out when "message" was the only key.
        if (!extras.isEmpty()) {
            intent.putExtra("extras", new JSONObject(extras).toString());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
