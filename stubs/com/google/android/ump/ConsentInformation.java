// Stand-in for UMP's ConsentInformation: whether this country needs consent and whether it was answered,
// kept in the app's SharedPreferences (as the real one keeps its state).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    // The EEA (EU, Iceland, Liechtenstein, Norway) and the UK.
    private static final Set<String> EEA_AND_UK = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv",
            "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "is", "li", "no", "gb"));
    private static final String REQUIRED = "required";
    private static final String ANSWERED = "answered";
    private static final String CONSENTED = "consented";

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    // Country: the network's, else the default locale's. The answer comes on the main looper.
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // The request parameters are ignored and onFailure is never called: the region comes from
        // the network country or the locale, unlike UMP, which fetches the consent status from
        // Google's servers and reports errors through the failure listener.
        new Handler(Looper.getMainLooper()).post(() -> {
            String country = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
            prefs.edit().putBoolean(REQUIRED, EEA_AND_UK.contains(country.toLowerCase(Locale.ROOT))).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return prefs.getBoolean(ANSWERED, false) || (prefs.contains(REQUIRED) && !prefs.getBoolean(REQUIRED, false));
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!prefs.contains(REQUIRED)) return PrivacyOptionsRequirementStatus.UNKNOWN;
        return prefs.getBoolean(REQUIRED, false) ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    boolean isFormRequired() {
        return prefs.getBoolean(REQUIRED, false) && !prefs.getBoolean(ANSWERED, false);
    }

    void answer(boolean consented) {
        prefs.edit().putBoolean(ANSWERED, true).putBoolean(CONSENTED, consented).apply();
    }
}
