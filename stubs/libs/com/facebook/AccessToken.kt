// Stand-in for the Facebook SDK's core types (com.facebook): the token of the last sign-in answer, the callback types; no real sign-in
package com.facebook

import com.facebook.login.LoginResult

class AccessToken(val token: String) {
    companion object {
        internal var current: AccessToken? = null

        fun getCurrentAccessToken() = current

        fun isCurrentAccessTokenActive() = current != null
    }
}

class CallbackManager {
    internal var callback: FacebookCallback<LoginResult>? = null

    object Factory {
        fun create() = CallbackManager()
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)
