/*
 * Activity base class that gives subclasses a typed Button lookup and two ways to set the text of
 * the title_bar_label view: from a string resource id or from a literal string.
 */
package saas.menu;

import android.widget.Button;
import android.widget.TextView;

import saas.activity.R;

public class TitleBarAndOptionsMenuSupport extends OptionsMenuSupport {

    protected Button getButton(int buttonId) {
        return (Button) findViewById(buttonId);
    }

    protected void setTitleBarLabel(final int titleLabelResourceId) {
        // A content view containing title_bar_label must already be set; otherwise findViewById
        // returns null and setText throws.
        TextView textView = (TextView) findViewById(R.id.title_bar_label);
        textView.setText(titleLabelResourceId);
    }

    protected void setTitleBarLabel(final String titleLabel) {
        TextView textView = (TextView) findViewById(R.id.title_bar_label);
        textView.setText(titleLabel);
    }
}
