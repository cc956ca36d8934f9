/*
 * Thin fluent wrapper over AlertDialog.Builder. Each setter forwards to the platform builder and
 * returns this for chaining. Button clicks reach the class's own OnDialogClickListener with the
 * same dialog and which arguments, so callers need not implement DialogInterface.OnClickListener.
 */
package com.velmevan.mobox.view.weight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The app's alert: a title, a message and up to two buttons. */
public class MoboxAlertDialog {

    public interface OnDialogClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, final OnDialogClickListener listener) {
            builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, which));
            return this;
        }

        public Builder setNegativeButton(String text, final OnDialogClickListener listener) {
            builder.setNegativeButton(text, (dialog, which) -> listener.onClick(dialog, which));
            return this;
        }

        /**
         * AlertDialog.Builder.show creates a new dialog on each call, so calling this twice shows
         * two dialogs built from the same settings.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
