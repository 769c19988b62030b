/*
 * Empty Activity subclass that adds no behaviour; TitleBarAndOptionsMenuSupport extends it.
 */
package saas.menu;

import android.app.Activity;

public class OptionsMenuSupport extends Activity {
}
