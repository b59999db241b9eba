// Stand-in for the old support library's AppCompatDialog (com.android.support is not served),
// which RatingDialog 1.0.8 extends: it hands everything on to androidx's AppCompatDialog.
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {
    public AppCompatDialog(Context context) {
        super(context);
    }
}
