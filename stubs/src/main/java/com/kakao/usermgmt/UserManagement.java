/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.usermgmt.response.model.UserAccount;

/**
 * Answers on the main thread from the current session.
 */
public class UserManagement {

    private static final UserManagement INSTANCE = new UserManagement();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    public void requestLogout(final LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleteLogout();
            }
        });
    }

    public void me(final MeV2ResponseCallback callback) {
        final Session session = Session.getCurrentSession();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.isOpened()) {
                    callback.onSessionClosed(new ErrorResult("session is closed"));
                    return;
                }
                // Unlike Kakao, whose server assigns the id, it comes from the entered text:
                // digits are used as written, and anything else becomes its hash masked to a
                // non-negative long.
                String id = session.getUserId();
                long numericId;
                try {
                    numericId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    numericId = id.hashCode() & 0x7fffffffL;
                }
                callback.onSuccess(new MeV2Response(numericId, new UserAccount(session.getNickname(), session.getEmail())));
            }
        });
    }
}
