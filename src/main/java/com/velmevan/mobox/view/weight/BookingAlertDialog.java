/*
 * Wraps AlertDialog.Builder with the message fixed to R.string.core_booking_message. Callers set
 * cancelability and the two buttons by text, then show the dialog. Each button click is forwarded
 * to this class's own OnDialogClickListener with the platform's dialog and which arguments.
 */
package com.velmevan.mobox.view.weight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velmevan.mobox.R;

/** The booking prompt: a fixed question with cancel and book buttons. */
public class BookingAlertDialog {

    public interface OnDialogClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        public Builder(Context context) {
            // The message is set once here; the builder offers no way to change it.
            builder = new AlertDialog.Builder(context).setMessage(R.string.core_booking_message);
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
         * Builds and displays the dialog in one step, returning it so the caller can dismiss it
         * later.
         */
        public AlertDialog show() {
            return builder.show();
        }
    }
}
