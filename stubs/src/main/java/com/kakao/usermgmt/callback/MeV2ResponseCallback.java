/*
 * Stand-in for the Kakao SDK v1 (not available here): Session.open starts stubs.SignInActivity
 * for a result, and the identity entered there is the logged-in user.
 */
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback {

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onSuccess(MeV2Response result);

    /** A request that failed for another reason than a closed session; by default nothing more. */
    public void onFailure(ErrorResult errorResult) {
    }
}
