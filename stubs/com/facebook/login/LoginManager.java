// Stand-in for Facebook's LoginManager: login is an activity started for result; its result becomes the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    private static final LoginManager instance = new LoginManager();
    private Collection<String> permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            Handler main = new Handler(Looper.getMainLooper());
            if (resultCode == Activity.RESULT_OK) {
                AccessToken token = new AccessToken(permissions);
                AccessToken.setCurrentAccessToken(token);
                main.post(() -> callback.onSuccess(new LoginResult(token)));
            } else {
                main.post(callback::onCancel);
            }
        });
    }

    /**
     * No check of the permissions here; the SDK throws a FacebookException when a read permission
     * is passed for publish login.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = permissions;
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
