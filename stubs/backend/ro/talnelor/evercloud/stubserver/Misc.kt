// Stub backend, the rest: notifications, push device ids, newsletter, user settings, contact and product requests,
// reviews and ratings, stock alerts, app version, static pages by key.
package ro.talnelor.evercloud.stubserver

private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
private val SETTINGS = listOf("email_order_confirm", "email_order_sent", "sms_order_sent", "review_products", "email_rma", "is_pj",
    "email_product_price_cart_notification", "email_stock_alert_cart_notification", "email_product_price_wishlist_notification",
    "email_personalized_promotions_notifications", "push_product_price_cart_notification", "push_stock_alert_cart_notification",
    "push_product_price_wishlist_notification", "push_personalized_promotions_notifications")

private fun need(value: String, message: String) = value.also { if (it.isEmpty()) throw ApiError(message) }
private fun email(value: String) = value.also { if (!EMAIL.matches(it)) throw ApiError("Adresa de email nu este valida.") }

fun StubServer.misc() {
    val s = state
    s.productHooks += { out, user ->
        out["has_alert"] = user != null && s.list("stock_alerts").any { it["product_id"] == out["product_id"] && (it["user_id"] == user["id"] || it["email"] == user["email"]) }
    }

    // notifications
    fun notification(r: Req) = s.owned("notifications", r.me()).find { it.str("id") == r.g(0) } ?: throw ApiError("Notificarea nu a fost gasita.")
    get("/contul-meu/notificari/page:(\\d+)\\.json") { r ->
        val all = s.owned("notifications", r.me()).sortedByDescending { it.str("created_at") }
        val from = ((r.g(0).toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * 10
        obj("has_next_page" to (all.size > from + 10), "notifications" to all.drop(from).take(10).map { it + ("is_deleted" to false) })
    }
    get("/contul-meu/notificari/vizualizare/(\\d+)\\.json") { r -> obj("notification" to notification(r).apply { put("is_viewed", true) }) }
    get("/contul-meu/sterge-notificari/(\\d+)\\.json") { r -> s.list("notifications").remove(notification(r)); obj("message" to "Notificarea a fost stearsa.") }
    post("/users/saveUserUUID/([^/]+)\\.json") { r ->
        s.list("devices").removeIf { it["uuid"] == r.g(0) }
        s.list("devices") += obj("uuid" to r.g(0), "device" to r.f("device"), "user_id" to r.user?.get("id"))
        obj()
    }

    // newsletter: an account's address is subscribed at once; any other waits for the confirmation e-mail ("pending")
    get("/users/checkNewsletterSubscription\\.json") { r ->
        val email = r.q("email").trim()
        obj("subscribed" to when {
            s.userByEmail(email)?.bool("is_subscribed_to_newsletter") == true -> true
            s.list("newsletter").any { it.str("email").equals(email, true) } -> "pending"
            else -> false
        })
    }
    post("/handleRegisterNewsletter\\.json") { r ->
        val email = email(r.f("email"))
        val user = s.userByEmail(email)
        val pending = s.list("newsletter").find { it.str("email").equals(email, true) }
        when {
            user?.bool("is_subscribed_to_newsletter") == true -> throw ApiError("Adresa $email este deja abonata la newsletter.")
            user != null -> { user["is_subscribed_to_newsletter"] = true; obj("message" to "Te-ai abonat la newsletter.") }
            pending != null && r.f("resend_confirmation") != "1" -> throw ApiError("Ti-am trimis deja emailul de confirmare.")
            pending != null -> { pending["sent_at"] = now(); obj("message" to "Am retrimis emailul de confirmare.") }
            else -> { s.list("newsletter") += obj("email" to email, "sent_at" to now()); obj("message" to "Confirma abonarea din emailul primit.") }
        }
    }

    // settings
    get("/contul-meu/setari\\.json") { r -> s.userJson(r.me()) }
    post("/contul-meu/setari\\.json") { r ->
        val user = r.me()
        SETTINGS.filter { r.form.containsKey("UserSetting[$it]") }.forEach { user[it] = r.f("UserSetting[$it]") == "1" }
        obj("message" to "Setarile au fost salvate.")
    }

    // contact
    post("/contact\\.json") { r ->
        s.list("messages") += obj("name" to need(r.f("name"), "Introdu numele."), "email" to email(r.f("email")), "subject" to r.f("subject"),
            "message" to need(r.f("message"), "Scrie mesajul."), "created_at" to now())
        obj("message" to "Mesajul a fost trimis. Iti raspundem in curand.")
    }
    post("/products/productNotFound\\.json") { r ->
        s.list("product_requests") += obj("name" to need(r.f("NotFoundProduct[name]"), "Introdu numele."), "email" to email(r.f("NotFoundProduct[email]")),
            "message" to need(r.f("NotFoundProduct[message]"), "Descrie produsul cautat."), "created_at" to now())
        obj("message" to "Cererea a fost trimisa. Te anuntam cand avem produsul.")
    }

    // reviews: the user's review waits for approval (hidden until then)
    fun review(user: J, p: J) = p.list("reviews").find { it["user_id"] == user["id"] }
        ?: obj("user_id" to user["id"], "author" to "${user["first_name"]} ${user.str("last_name").take(1)}.", "rating" to 0L, "comment" to "").also { p.list("reviews") += it }
    get("/products/addRating/(\\d+)/(\\d+)/ajax\\.json") { r ->
        val user = r.me()
        val p = s.product(r.g(0).toLong()) ?: throw ApiError("Produsul nu a fost gasit.")
        if (r.g(1).toLong() !in 1..5) throw ApiError("Alege o nota de la 1 la 5.")
        review(user, p).putAll(mapOf("rating" to r.g(1).toLong(), "date" to now("yyyy-MM-dd"), "approved" to false))
        obj("message" to "Multumim pentru nota acordata.")
    }
    post("/products/addReview\\.json") { r ->
        val user = r.me()
        val p = s.product(r.f("data[product_id]").toLongOrNull() ?: 0) ?: throw ApiError("Produsul nu a fost gasit.")
        review(user, p).putAll(mapOf("comment" to need(r.f("data[comment]"), "Scrie parerea ta."), "date" to now("yyyy-MM-dd"), "approved" to false))
        obj("message" to "Multumim pentru recenzie.")
    }

    // stock alerts
    post("/loyalty/addStockAlert\\.json") { r ->
        val p = s.product(r.f("product_id").toLongOrNull() ?: 0)?.takeIf { it.str("id") == r.f("product_alias_name_id") } ?: throw ApiError("Produsul nu a fost gasit.")
        val email = email(r.f("email"))
        if (s.list("stock_alerts").any { it["product_id"] == p["product_id"] && it.str("email").equals(email, true) }) throw ApiError("Ai deja o alerta pentru acest produs.")
        s.list("stock_alerts") += obj("product_id" to p["product_id"], "user_id" to r.user?.get("id"), "name" to need(r.f("name"), "Introdu numele."),
            "email" to email, "phone" to r.form["phone"], "send_push" to (r.f("send_push") == "1"), "created_at" to now())
        obj("message" to "Te anuntam cand produsul revine in stoc.")
    }

    get("/pages/getAndroidAppVersion\\.json") { s.db.map("app_version") }
    // analytics: the Matomo tracker's hits (matomo.url points here)
    get("/matomo\\.php") { r -> s.list("matomo") += r.query.toMutableMap<String, Any?>(); obj() }
    // static pages by key (getPageInfo); other /{path}.json go on to the catalogue
    get("/(\\w+)\\.json") { r -> s.db.map("pages")[r.g(0)]?.let { obj("Page" to it) } ?: Next }
}
