// Stand-in for Google sign-in (play-services-auth, com.google.android.gms.auth.api.signin): the sign-in Intent's answer carries the ID token (extra "token"); no real sign-in
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object GoogleSignIn {
    fun getClient(context: Context, options: GoogleSignInOptions) = GoogleSignInClient()

    // An answer without a token is a cancelled sign-in.
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        data?.getStringExtra("token")?.let { Tasks.forResult(GoogleSignInAccount(it)) }
            ?: Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
}

class GoogleSignInOptions {
    class Builder(options: GoogleSignInOptions? = null) {
        fun requestIdToken(serverClientId: String) = this
        fun requestEmail() = this
        fun build() = GoogleSignInOptions()
    }

    companion object {
        val DEFAULT_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient {
    val signInIntent get() = Intent(SIGN_IN_ACTION)

    fun signOut() {}

    companion object {
        const val SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    }
}

class GoogleSignInAccount(val idToken: String?)
