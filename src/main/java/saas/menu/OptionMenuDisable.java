/*
 * Activity base class. getRightButton looks a view up by id and casts it to Button, and
 * setTitleBarLabel only logs the resource id without changing any view.
 */
package saas.menu;

import android.app.Activity;
import android.util.Log;
import android.widget.Button;

public class OptionMenuDisable extends Activity {
    private static final String TAG = OptionMenuDisable.class.getSimpleName();


    protected Button getRightButton(int buttonId) {
        return (Button) findViewById(buttonId);
    }

    protected void setTitleBarLabel(final int titleLabelResourceId) {
        Log.d(TAG, "set title bar label. resourceId=" + titleLabelResourceId);
    }
}
