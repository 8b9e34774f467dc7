/*
 * Progress dialog that back presses and outside touches cannot dismiss, showing either a default
 * please-wait string resource or a given message.
 */
package in.welratec.ptrack.widget;

import android.app.ProgressDialog;
import android.content.Context;

import in.welratec.ptrack.R;

public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setMessage(context.getString(R.string.please_wait));
    }

    public MyProgressDialog(Context context, String msg) {
        super(context);
        setCancelable(false);
        setMessage(msg);
    }
}
