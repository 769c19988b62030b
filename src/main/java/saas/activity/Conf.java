/*
 * Holds the shared log tag used by the activity's Log calls.
 */
package saas.activity;

public class Conf {
    public static final String TAG = "Baidu Mobstat";
}
