/*
 * Stand-in for the push service (not the app's code): it delivers a push, given as its data
 * fields, to the app's own receiver, as the push service's client library would.
 */
package stubs.push;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class PushService {
    public static void deliver(Context context, Map<String, String> data) {
        Intent intent = new Intent("com.ixvevel.np.push.RECEIVE").setPackage(context.getPackageName());
        for (Map.Entry<String, String> field : data.entrySet()) intent.putExtra(field.getKey(), field.getValue());
        context.sendBroadcast(intent);
    }
}
