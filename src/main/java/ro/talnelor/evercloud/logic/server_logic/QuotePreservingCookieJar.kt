package ro.talnelor.evercloud.logic.server_logic

import java.net.CookieManager
import java.net.HttpCookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies in the given CookieManager's store. Each cookie is stored and read back with
 * its value as sent, quotes included (HttpCookie.parse would strip them).
 */
class QuotePreservingCookieJar(private val cookieManager: CookieManager) : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { cookieManager.cookieStore.add(url.toUri(), HttpCookie(it.name, it.value).apply { path = it.path }) }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        cookieManager.cookieStore.get(url.toUri()).map { Cookie.Builder().name(it.name).value(it.value).domain(url.host).build() }
}
