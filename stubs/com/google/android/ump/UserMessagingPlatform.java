// Stand-in for UMP's UserMessagingPlatform: the consent form and the privacy options form are one plain AlertDialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * The listener always gets null, whether or not a dialog is shown, unlike UMP, which passes a
     * FormError when the form cannot be loaded or shown.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.isFormRequired()) showForm(activity, info, listener);
        else new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            showForm(activity, info, listener);
        } else {
            FormError error = new FormError("Privacy options form is not required.");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
        }
    }

    // Only a button closes it; the button is the answer.
    private static void showForm(Activity activity, ConsentInformation info, ConsentForm.OnConsentFormDismissedListener listener) {
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            info.answer(which == DialogInterface.BUTTON_POSITIVE);
            listener.onConsentFormDismissed(null);
        };
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("May this app and its partners use your data to personalise ads?")
                .setPositiveButton("Consent", answer)
                .setNegativeButton("Do not consent", answer)
                .setCancelable(false)
                .show();
    }
}
