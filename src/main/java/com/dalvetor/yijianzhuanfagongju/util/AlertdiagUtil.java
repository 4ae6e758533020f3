/*
 * Shows a dialog with an EditText seeded from a TextView. Confirming copies the trimmed text back
 * to the TextView and then notifies one shared listener.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A small edit dialog: the user changes the text of a view, and the listener registered with
 * setOnAlertDiagListener is told when it was changed (it then saves the new text).
 */
public class AlertdiagUtil {

    /**
     * Static, yet set through an instance method, so every dialog notifies whichever listener was
     * registered last.
     */
    private static OnAlertDiagListener listener;

    public interface OnAlertDiagListener {
        void onCompleted();
    }

    public void setOnAlertDiagListener(OnAlertDiagListener onAlertDiagListener) {
        listener = onAlertDiagListener;
    }

    public static void showAlertdiag(Activity activity, final TextView target, String title) {
        final EditText edit = new EditText(activity);
        edit.setText(target.getText());
        // Puts the cursor after the existing text.
        edit.setSelection(edit.getText().length());
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is written before the listener runs, so onCompleted can read
                        // the new value from target; cancel changes nothing and calls nobody.
                        target.setText(edit.getText().toString().trim());
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }
                })
                .show();
    }
}
