// Stand-in for the device identifier (OAID) service (not served here): it answers with the
// device's ANDROID_ID.
package oaid;

import android.content.Context;
import android.provider.Settings;

public final class OaidHelper {
    public static void getOaid(Context context, OaidListener listener) {
        try {
            listener.onSuccess(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
