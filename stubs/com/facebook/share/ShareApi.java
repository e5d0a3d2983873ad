// Stand-in for Facebook's ShareApi: a share needs a current token; shared content is kept in memory.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;
import java.util.ArrayList;
import java.util.List;

public class ShareApi {
    public static final List<SharePhotoContent> shared = new ArrayList<>();

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (AccessToken.getCurrentAccessToken() == null) {
            main.post(() -> callback.onError(new FacebookException("not logged in")));
            return;
        }
        // Kept in a list, where the SDK uploads the photos through the Graph API.
        shared.add(content);
        main.post(() -> callback.onSuccess(new Sharer.Result()));
    }
}
