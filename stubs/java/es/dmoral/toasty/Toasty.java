/* Stand-in for the Toasty library (not served here): plain Toasts with the members this app calls. */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds error and info toasts; the caller shows them.
 */
public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
