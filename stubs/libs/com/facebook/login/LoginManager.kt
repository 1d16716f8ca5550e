// Stand-in for Facebook login (com.facebook.login): starts a sign-in Intent whose answer carries the token (extra "token"); no real sign-in
package com.facebook.login

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken, val recentlyGrantedPermissions: Set<String>)

class LoginManager private constructor() {
    private var callbackManager: CallbackManager? = null
    private var permissions: Collection<String> = emptyList()

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        callbackManager?.callback = callback
        this.callbackManager = callbackManager
    }

    // The answer (RESULT_OK) holds "token", and "permissions" when fewer than asked were granted,
    // or "error" with a message; any other answer cancels.
    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) {
        this.permissions = permissions
        // Unlike the Facebook SDK, which runs its own login screens, this launches a plain Intent
        // with LOGIN_ACTION and turns whatever answers it into the callback's result.
        fragment.requireActivity().activityResultRegistry.register(LOGIN_ACTION, ActivityResultContracts.StartActivityForResult()) { answer ->
            val callback = callbackManager.callback
            val data = answer.data
            val token = data?.getStringExtra("token")
            val error = data?.getStringExtra("error")
            when {
                answer.resultCode != Activity.RESULT_OK -> callback?.onCancel()
                token != null -> {
                    val accessToken = AccessToken(token).also { AccessToken.current = it }
                    callback?.onSuccess(LoginResult(accessToken, (data?.getStringArrayListExtra("permissions") ?: permissions).toSet()))
                }
                error != null -> callback?.onError(FacebookException(error))
                else -> callback?.onCancel()
            }
        }.launch(Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", ArrayList(permissions)))
    }

    fun reauthorizeDataAccess(fragment: Fragment) {
        callbackManager?.let { logInWithReadPermissions(fragment, it, permissions) }
    }

    fun logOut() {
        // Only the current token is cleared here, whereas the SDK's logOut also clears the current
        // profile.
        AccessToken.current = null
    }

    companion object {
        const val LOGIN_ACTION = "com.facebook.login.LOGIN"
        private val instance = LoginManager()

        fun getInstance() = instance
    }
}
