// Stand-in for FCM's send endpoint fcm.googleapis.com/fcm/send: delivers each push to the registered device's messaging service.
package standin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

public class Fcm {

    /** Registers the device (the app's Context) that receives the pushes. */
    public static void device(Context context) {
        Context app = context.getApplicationContext();
        Servers.shared.put("fcm", (Consumer<Map<String, String>>) data -> deliver(app, data));
    }

    // As FCM does on a device: the app's MESSAGING_EVENT service is started with the push's data as string extras.
    static void deliver(Context app, Map<String, String> data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().queryIntentServices(intent, 0).get(0);
        intent.setClassName(app, service.serviceInfo.name);
        for (Map.Entry<String, String> e : data.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        new Handler(Looper.getMainLooper()).post(() -> app.startService(intent));
    }

    @SuppressWarnings("unchecked")
    static String handle(String path, Map<String, String> query, String body) throws Exception {
        if (!path.equals("/fcm/send")) return null;
        JSONObject push = new JSONObject(body), data = push.optJSONObject("data");
        if (data == null) return new JSONObject().put("error", "MissingData").toString();
        long id = System.nanoTime();
        Map<String, String> extras = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            extras.put(key, data.getString(key));
        }
        Consumer<Map<String, String>> device = (Consumer<Map<String, String>>) Servers.shared.get("fcm");
        if (device != null) device.accept(extras);
        return new JSONObject().put("message_id", id).toString();
    }
}
