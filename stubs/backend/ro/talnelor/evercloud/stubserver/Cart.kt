// Stub backend, cart and checkout: the cart (lines, voucher, totals), wishlists (saved carts), the checkout choices
// kept on the cart (company, address, delivery, payment, locker), store credit, and placing the order from the cart.
package ro.talnelor.evercloud.stubserver

private val ENTITY_TYPES = listOf("Persoana fizica", "Persoana juridica")

/** The user's shopping cart, created empty on first use. Wishlists are carts with "wishlist": true and a name. */
fun State.cart(user: J): J = list("carts").find { it.long("user_id") == user.long("id") && !it.bool("wishlist") }
    ?: obj("id" to nextId("carts"), "user_id" to user["id"], "wishlist" to false, "products" to ArrayList<J>()).also { list("carts") += it }

fun State.wishlists(user: J) = owned("carts", user).filter { it.bool("wishlist") }
fun State.nextLineId() = (maxOf(db.long("_line_seq"), list("carts").flatMap { it.list("products") }.maxOfOrNull { it.long("id") } ?: 0) + 1).also { db["_line_seq"] = it }

/** A cart or wishlist line as the app's Product. */
fun State.lineJson(line: J, cart: J, user: J): J = productJson(product(line.long("product_id"))!!, user).apply {
    put("product_cart_id", line["id"]); put("quantity", line["quantity"]); put("shopping_cart_id", cart["id"])
}

/** Adds a quantity of a product to a cart, within its stock (for the shopping cart). */
fun State.addLine(cart: J, p: J, quantity: Long, checkStock: Boolean = true) {
    val line = cart.list("products").find { it.long("product_id") == p.long("product_id") }
    val total = (line?.long("quantity") ?: 0) + quantity
    if (checkStock && total > p.long("stock")) throw ApiError(if (p.long("stock") == 0L) "Produsul ${p["name"]} nu mai este in stoc." else "Stoc insuficient: mai sunt ${p.long("stock")} bucati din ${p["name"]}.")
    if (line != null) line["quantity"] = total else cart.list("products") += obj("id" to nextLineId(), "product_id" to p["product_id"], "quantity" to total)
}

/** A picked locker, kept as the user's locker address (one per user, updated on a new pick) and made the cart's
 *  locker and delivery address. */
fun State.pickLocker(cart: J, locker: J) {
    val user = byId("users", cart.long("user_id"))!!
    val address = owned("addresses", user).find { it.bool("is_locker") }
        ?: obj("id" to nextId("addresses"), "user_id" to user["id"], "is_locker" to true).also { list("addresses") += it }
    address += obj("locker_id" to locker["id"], "locker_name" to locker["name"], "address_line_1" to locker["address"])
    cart["locker_id"] = locker["id"]
    cart["address_id"] = address["id"]
}

/** The order that used a voucher, for this user. */
fun State.voucherOrder(v: J, user: J) = owned("orders", user).find { (it["coupon"] as? J)?.str("code") == v.str("code") }

/** Why a voucher can't be used by the user now, or null. */
fun State.voucherProblem(v: J?, user: J): String? = when {
    v == null || (v["user_id"] != null && v.long("user_id") != user.long("id")) -> "Cuponul nu este valid."
    now() < v.str("available_from") || now() > v.str("expires_at") -> "Cuponul ${v["code"]} a expirat."
    voucherOrder(v, user) != null -> "Cuponul ${v["code"]} a fost deja folosit."
    else -> null
}

/** The free deliveries of the user's type: (delivery method id, deliveries left), or null. */
fun State.freeDeliveries(user: J): Pair<Long, Long>? {
    val type = byId("user_types", user.long("_user_type_id"))?.takeIf { !user.bool("is_reseller") && it["delivery_method_id"] != null } ?: return null
    return type.long("delivery_method_id") to (type.long("delivery_nr") - owned("orders", user).count { it.bool("free_delivery") }).coerceAtLeast(0)
}

fun State.shipping(methodId: Long?, user: J): Double {
    val method = methodId?.let { byId("delivery_methods", it) } ?: return 0.0
    return if (freeDeliveries(user)?.let { it.first == methodId && it.second > 0 } == true) 0.0 else method.num("price")
}

/** The cart's sums: subtotal at the user's prices, the voucher's discount by its rule, shipping, total. */
fun State.totals(cart: J, user: J): J {
    val subtotal = round2(cart.list("products").sumOf { unitPrice(product(it.long("product_id"))!!, user) * it.long("quantity") })
    val v = list("vouchers").find { it.str("code") == cart.str("coupon") }?.takeIf { voucherProblem(it, user) == null }
    val discount = round2(when {
        v == null -> 0.0
        v.str("type") == "value" -> minOf(v.num("value"), subtotal)
        else -> subtotal * v.num("value") / 100
    })
    val shipping = if (cart.list("products").isEmpty()) 0.0 else shipping(cart["delivery_method_id"]?.let { (it as Number).toLong() }, user)
    return obj("subtotal" to subtotal, "coupon_discount_amount" to discount.takeIf { v != null }, "user_coupon" to v?.get("code"), "shipping" to shipping,
        "total" to round2(subtotal - discount + shipping))
}

/** The credit of a billing entity: the company's, or the user's own. */
fun State.credit(user: J, company: J?) = company?.num("store_credit") ?: user.num("store_credit")

fun StubServer.cart() {
    val s = state
    s.productHooks += { out, user -> if (user != null) out["wishlist"] = s.wishlists(user).any { w -> w.list("products").any { it["product_id"] == out["product_id"] } } }

    fun product(r: Req): J = s.product(r.g(0).toLong())?.takeIf { it.str("id") == r.g(1) } ?: throw ApiError("Produsul nu a fost gasit.")
    fun line(cart: J, id: String) = cart.list("products").find { it.str("id") == id }
    /** The user's cart named by a checkout call; another id is "not saved". */
    fun myCart(r: Req): J = r.me().let { s.cart(it) }.takeIf { it.str("id") == r.g(0) } ?: throw ApiError("Cosul nu a fost gasit.", "not_saved")

    // cart
    get("/shopping_carts/getJSONCartQuantities\\.json") { r ->
        val user = r.me()
        val cart = s.cart(user)
        s.totals(cart, user).apply {
            put("products", cart.list("products").map { s.lineJson(it, cart, user) })
            s.byId("lockers", cart.long("locker_id"))?.let { put("locker_id", it["id"]); put("locker_details", "${it["name"]}, ${it["address"]}") }
        }
    }
    get("/cos/adauga/(\\d+)/(\\d+)/(\\d+)\\.json") { r ->
        val p = product(r)
        s.addLine(s.cart(r.me()), p, r.g(2).toLong().coerceAtLeast(1))
        obj("message" to "Produsul a fost adaugat in cos.")
    }
    get("/shopping_carts/changeSCProductQuantity/(\\d+)/(\\d+)/AJAX\\.json") { r ->
        val cart = s.cart(r.me())
        val line = line(cart, r.g(0)) ?: throw ApiError("Produsul nu mai este in cos.")
        val p = s.product(line.long("product_id"))!!
        val quantity = r.g(1).toLong()
        if (quantity > p.long("stock")) throw ApiError("Stoc insuficient: mai sunt ${p.long("stock")} bucati din ${p["name"]}.")
        if (quantity == 0L) cart.list("products").remove(line) else line["quantity"] = quantity
        obj()
    }
    post("/cos/AddMany\\.json") { r ->
        val cart = s.cart(r.me())
        val missing = ArrayList<String>()
        for ((key, value) in r.formList) {
            val p = Regex("products\\[(\\d+)]").matchEntire(key)?.let { s.productByAliasNameId(it.groupValues[1].toLong()) } ?: continue
            val inCart = cart.list("products").find { it["product_id"] == p["product_id"] }?.long("quantity") ?: 0
            val quantity = minOf(value.toLongOrNull() ?: 1, p.long("stock") - inCart)
            if (quantity > 0) s.addLine(cart, p, quantity) else missing += p.str("name")
        }
        val none = "Produsele fara stoc (${missing.joinToString(" si ")}) nu au fost adaugate."
        if (missing.size == r.formList.size) throw ApiError(none)
        obj("message" to "Produsele comenzii au fost adaugate in cos." + if (missing.isEmpty()) "" else " $none")
    }
    post("/cos/aplica-cupon\\.json") { r ->
        val user = r.me()
        val v = s.list("vouchers").find { it.str("code").equals(r.f("data[coupon_code]"), true) }
        s.voucherProblem(v, user)?.let { throw ApiError(it) }
        s.cart(user)["coupon"] = v!!["code"]
        obj("message" to "Cuponul ${v["code"]} a fost aplicat.")
    }
    get("/shopping_carts/removeCupon\\.json") { r -> s.cart(r.me()).remove("coupon"); obj() }

    // wishlists
    get("/cos/adauga/(\\d+)/(\\d+)/1/1\\.json") { r ->
        val user = r.me()
        val p = product(r)
        val w = s.wishlists(user).firstOrNull() ?: obj("id" to s.nextId("carts"), "user_id" to user["id"], "wishlist" to true,
            "name" to "Favorite", "created_at" to now(), "products" to ArrayList<J>()).also { s.list("carts") += it }
        if (w.list("products").none { it["product_id"] == p["product_id"] }) s.addLine(w, p, 1, false)
        obj("message" to "Produsul a fost adaugat la favorite.")
    }
    get("/cos/sterge/(\\d+)/(\\d+)/1/1\\.json") { r ->
        val p = product(r)
        s.wishlists(r.me()).forEach { w -> w.list("products").removeIf { it["product_id"] == p["product_id"] } }
        obj("message" to "Produsul a fost scos de la favorite.")
    }
    get("/contul-meu/wishlist\\.json") { r ->
        val user = r.me()
        s.wishlists(user).map { w -> obj("id" to w["id"], "name" to w["name"], "created_at" to w["created_at"],
            "count" to w.list("products").size, "products" to w.list("products").map { s.lineJson(it, w, user) }) }
    }
    post("/users/modifyCart\\.json") { r ->
        val user = r.me()
        val w = s.wishlists(user).find { it.str("id") == r.f("ShoppingCart[id]") } ?: throw ApiError("Lista de favorite nu a fost gasita.")
        val chosen = r.formList.mapNotNull { Regex("wsh_chk\\[(\\d+)]").matchEntire(it.first)?.groupValues?.get(1) }
        val lines = w.list("products").filter { r.f("all") == "1" || it.str("id") in chosen }
        if (lines.isEmpty()) throw ApiError("Alege cel putin un produs.")
        if (r.f("sub_action") == "delete") {
            w.list("products").removeAll(lines)
            return@post obj("message" to "Produsele au fost sterse din lista.")
        }
        val cart = s.cart(user)
        val errors = obj()
        for (line in lines) try { s.addLine(cart, s.product(line.long("product_id"))!!, line.long("quantity")) } catch (e: ApiError) { errors[line.str("id")] = e.message }
        if (errors.isNotEmpty()) throw ApiError("Unele produse nu au putut fi adaugate in cos.", data = obj("errors" to errors))
        obj("message" to "Produsele au fost adaugate in cos.")
    }
    post("/users/saveCurrentUserCart\\.json") { r ->
        val user = r.me()
        val name = r.f("nume_cos").ifEmpty { throw ApiError("Introdu numele listei.") }
        val cart = s.cart(user)
        if (cart.list("products").isEmpty()) throw ApiError("Cosul este gol.")
        val w = obj("id" to s.nextId("carts"), "user_id" to user["id"], "wishlist" to true, "name" to name, "created_at" to now(), "products" to ArrayList<J>())
        s.list("carts") += w
        cart.list("products").forEach { s.addLine(w, s.product(it.long("product_id"))!!, it.long("quantity"), false) }
        obj("message" to "Cosul a fost salvat in lista $name.")
    }

    // checkout
    get("/cos\\.json") { r ->
        val user = r.me()
        val cart = s.cart(user)
        val addresses = s.owned("addresses", user)
        val chosen = addresses.find { it["id"] == cart["address_id"] } ?: addresses.firstOrNull()
        val legal = cart["type"]?.let { it == "pj" } ?: user.bool("is_pj")
        obj("sc_id" to cart["id"],
            "free_products_campaign_text" to s.list("gifts").firstOrNull()?.let { "Primesti un cadou la comenzile de peste ${it.long("sales_interval_start")} LEI." },
            "free_products_by_sale" to s.list("gifts").map { g -> s.product(g.long("product_id"))!!.let { p ->
                obj("id" to g["id"], "label" to g["label"], "name" to p["name"], "product_id" to p["product_id"], "product_image" to p.items("images").firstOrNull(),
                    "full_path" to p["full_path"], "sales_interval_start" to g["sales_interval_start"], "gift_price" to g["gift_price"],
                    "is_in_stock" to (p.long("stock") > 0)) } },
            "addresses" to addresses.map { s.addressJson(it, it === chosen) },
            "companies" to s.owned("companies", user).map { s.companyJson(it, it["id"] == cart["company_id"]) },
            "entity_types" to ENTITY_TYPES.mapIndexed { i, name -> obj("name" to name, "checked" to ((i == 1) == legal)) },
            "agree-pp" to ((user["_policy_agreement"] as? J)?.bool("has_agreed") == true), "agree-tc" to (user["_policy_agreement"] != null),
            "agree-16y" to user.bool("has_checked_age_agreement"),
            "personal_data" to obj("email" to user["email"], "full_name" to "${user.str("last_name")} ${user.str("first_name")}", "phone" to user["phone"]))
    }
    get("/sales/getPaymentMethods/([01])\\.json") { r ->
        val cart = s.cart(r.me())
        s.list("payment_methods").filter { m -> m.items("for").any { it.toString() == r.g(0) } }
            .map { obj("id" to it["id"], "name" to it["name"], "label" to it["label"], "checked" to (it["id"] == cart["payment_method_id"])) }
    }
    get("/sales/getDeliveryMethods/(\\d+)/([01])\\.json") { r ->
        val user = r.me()
        val cart = s.cart(user)
        val payment = s.byId("payment_methods", r.g(0).toLong())?.takeIf { m -> m.items("for").any { it.toString() == r.g(1) } }
        s.list("delivery_methods").filter { m -> payment != null && m.items("payments").any { it == payment["id"] } }.map {
            val price = s.shipping(it.long("id"), user)
            obj("id" to it["id"], "name" to "${it["name"]} ${"%.2f".format(java.util.Locale.US, price)} LEI", "label" to it["label"], "price" to price,
                "checked" to (it["id"] == cart["delivery_method_id"]), "has_lockers" to it.bool("has_lockers"), "link" to it["link"],
                "select_locker_btn_text" to it["select_locker_btn_text"], "change_locker_btn_text" to it["change_locker_btn_text"],
                "unselected_locker_error_message" to it["unselected_locker_error_message"]).filterValues { v -> v != null }
        }
    }
    get("/shopping_carts/changeIdFields/payment_method/(\\d+)/(\\w+)/[01]\\.json") { r ->
        val cart = myCart(r)
        val m = r.g(1).toLongOrNull()?.let { s.byId("payment_methods", it) ?: throw ApiError("Metoda de plata nu exista.", "not_saved") }
        cart["payment_method_id"] = m?.get("id")
        if (m != null) s.byId("delivery_methods", cart.long("delivery_method_id"))?.takeIf { d -> d.items("payments").none { it == m["id"] } }?.let { listOf("delivery_method_id", "locker_id").forEach { k -> cart.remove(k) } }
        obj()
    }
    get("/shopping_carts/changeIdFields/user_company/(\\d+)/(\\w+)/[01]\\.json") { r ->
        val cart = myCart(r)
        cart["company_id"] = r.g(1).toLongOrNull()?.let { id -> s.owned("companies", r.me()).find { it.long("id") == id }?.get("id") ?: throw ApiError("Firma nu a fost gasita.", "not_saved") }
        cart["type"] = if (cart["company_id"] == null) "pf" else "pj"
        obj()
    }
    post("/shopping_carts/changeIdFields/user_delivery_address/(\\d+)/(\\d+)/0/AJAX\\.json") { r ->
        val cart = myCart(r)
        val a = s.owned("addresses", r.me()).find { it.str("id") == r.g(1) } ?: throw ApiError("Adresa nu a fost gasita.", "not_saved")
        cart["address_id"] = a["id"]
        val offered = r.formList.filter { it.first == "available_delivery_method_ids[]" }.map { it.second }
        if (cart.str("delivery_method_id") in offered) obj("delivery_method_id" to cart["delivery_method_id"]) else obj()
    }
    get("/shopping_carts/changeIdFields/delivery_method/(\\d+)/(\\w+)/[01]\\.json") { r ->
        val cart = myCart(r)
        val m = r.g(1).toLongOrNull()?.let { s.byId("delivery_methods", it) ?: throw ApiError("Metoda de livrare nu exista.", "not_saved") }
        cart["delivery_method_id"] = m?.get("id")
        if (m == null || !m.bool("has_lockers")) return@get obj().also { cart.remove("locker_id") }
        // the user's saved locker, if any, becomes the cart's again; without one the app opens the carrier's page
        val saved = s.owned("addresses", r.me()).find { it.bool("is_locker") }?.also { s.pickLocker(cart, s.byId("lockers", it.long("locker_id"))!!) }
        obj("user_delivery_address_id" to saved?.get("id"))
    }
    // The carrier's locker page (opened by the app in a web view): the lockers, each a link that picks it (locker_id) for
    // the cart and goes on to the page's end, its address with "&done=1", which the app waits for.
    get("/lockers/select") { r ->
        val cart = s.byId("carts", r.q("shopping_cart_id").toLongOrNull() ?: 0) ?: throw ApiError("Cosul nu a fost gasit.", code = 404)
        val locker = s.byId("lockers", r.q("locker_id").toLongOrNull() ?: 0)
        when {
            locker != null -> { s.pickLocker(cart, locker); Raw("text/html", ByteArray(0), "/lockers/select?${r.rawQuery.replace(Regex("&locker_id=\\d+"), "")}&done=1") }
            r.q("done") == "1" -> s.byId("lockers", cart.long("locker_id")).let { html("Locker ales", "<p>Ai ales ${it?.get("name")}, ${it?.get("address")}.</p>") }
            else -> html("Alege locker", s.list("lockers").joinToString("") { "<p><a href=\"/lockers/select?${r.rawQuery}&locker_id=${it["id"]}\">${it["name"]}</a>, ${it["address"]}</p>" })
        }
    }
    get("/shopping_carts/getShoppingCartLockerDetails/(\\d+)\\.json") { r ->
        val cart = myCart(r)
        val locker = s.byId("lockers", cart.long("locker_id")) ?: return@get obj()
        obj("locker_id" to locker["id"], "locker_details" to "${locker["name"]}, ${locker["address"]}", "user_delivery_address_id" to cart["address_id"])
    }
    get("/cos/getStoreCreditByEntity(/[^/]+)?\\.json") { r ->
        val user = r.me()
        val company = r.g(0).trim('/').takeIf { it.isNotEmpty() }?.let { cui -> s.owned("companies", user).find { it.str("vat") == cui } ?: throw ApiError("Firma nu a fost gasita.") }
        obj("store_credit" to s.credit(user, company))
    }

    post("/plaseaza-comanda\\.json") { r ->
        val user = r.me()
        val cart = s.cart(user)
        val lines = cart.list("products")
        val resubmitted = r.formList.filter { it.first.startsWith("updateQuantity[") }
        for ((key, value) in resubmitted) {
            val line = line(cart, key.removePrefix("updateQuantity[").removeSuffix("]")) ?: continue
            if ((value.toLongOrNull() ?: 0) <= 0) lines.remove(line) else line["quantity"] = value.toLong()
        }
        if (lines.isEmpty()) throw ApiError("Cosul tau este gol.", "reload_cart")
        val legal = r.f("data[Sale][type]") == "pj"
        val address = s.owned("addresses", user).find { it.str("id") == r.f("data[Sale][delivery_address_id]") } ?: throw ApiError("Adresa de livrare nu mai exista.", "address_outdated")
        val company = if (!legal) null else s.owned("companies", user).find { it.str("id") == r.f("data[Sale][invoice_company_id]") } ?: throw ApiError("Firma nu mai exista.", "company_outdated")
        val payment = s.list("payment_methods").find { it.str("id") == r.f("data[Sale][payment_method_id]") && it.items("for").any { f -> f == (if (legal) 1L else 0L) } }
            ?: throw ApiError("Alege o metoda de plata.")
        val delivery = s.list("delivery_methods").find { it.str("id") == r.f("data[Sale][delivery_method_id]") && it.items("payments").any { p -> p == payment["id"] } }
            ?: throw ApiError("Metoda de livrare nu mai este disponibila.", "delivery_outdated")
        if (delivery.bool("has_lockers") && cart["locker_id"] == null) throw ApiError(delivery.str("unselected_locker_error_message"), "delivery_outdated")
        if (r.f("data[Sale][agree-pp]") != "1" || r.f("data[Sale][agree-tc]") != "1") throw ApiError("Trebuie sa accepti termenii si politica de confidentialitate.")
        val short = lines.filter { it.long("quantity") > s.product(it.long("product_id"))!!.long("stock") }
        if (short.isNotEmpty()) throw ApiError("Unele produse nu mai sunt disponibile in cantitatea dorita.", data = obj("products" to short.map {
            val p = s.product(it.long("product_id"))!!
            obj("product_cart_id" to it["id"], "name" to p["name"], "price" to s.unitPrice(p, user).toString(), "currency" to "LEI",
                "cart_quantity" to it["quantity"], "is_buyable" to if (p.long("stock") > 0) 1 else 0,
                "options" to (0..p.long("stock")).map { q -> obj("label" to if (q == 0L) "Sterge din cos" else "$q buc.", "value" to "$q", "checked" to (q == p.long("stock"))) })
        }))
        cart["delivery_method_id"] = delivery["id"]
        val sums = s.totals(cart, user)
        if (resubmitted.isEmpty() && Math.abs((r.f("data[Sale][total]").toDoubleOrNull() ?: 0.0) - sums.num("total")) > 0.005)
            throw ApiError("Totalul cosului s-a modificat. Verifica din nou cosul.", "reload_cart")
        val gift = r.f("data[choose_gift]").takeIf { it.isNotEmpty() }?.let { id ->
            val g = s.list("gifts").find { it.str("id") == id && sums.num("subtotal") >= it.num("sales_interval_start") } ?: throw ApiError("Cadoul ales nu mai este disponibil.", "gift_unavailable")
            g.also { if (s.product(it.long("product_id"))!!.long("stock") <= 0) throw ApiError("Cadoul ales nu mai este in stoc.", "gift_out_of_stock") }
        }
        val id = s.nextId("orders")
        var saleProductId = (s.list("orders").flatMap { it.list("products") }.maxOfOrNull { it.long("sale_product_id") } ?: 0)
        val products = lines.map { obj("sale_product_id" to ++saleProductId, "product_id" to it["product_id"], "quantity" to it["quantity"], "price" to s.unitPrice(s.product(it.long("product_id"))!!, user)) } +
            listOfNotNull(gift?.let { obj("sale_product_id" to ++saleProductId, "product_id" to it["product_id"], "quantity" to 1L, "price" to it.num("gift_price")) })
        products.forEach { s.product(it.long("product_id"))!!.apply { put("stock", long("stock") - it.long("quantity")); put("sold", long("sold") + it.long("quantity")) } }
        var total = round2(sums.num("total") + (gift?.num("gift_price") ?: 0.0))
        val credit = if (r.f("data[use_store_credit]") == "1") minOf(s.credit(user, company), total) else 0.0
        if (credit > 0) (company ?: user)["store_credit"] = round2(s.credit(user, company) - credit)
        total = round2(total - credit)
        val v = s.list("vouchers").find { it["code"] == sums["user_coupon"] }
        val stamp = now()
        s.list("orders") += obj("id" to id, "user_id" to user["id"], "status" to "Plasata", "billing_status" to "Nefacturata", "created_at" to stamp,
            "currency" to "LEI", "address_id" to address["id"], "payment_method_id" to payment["id"], "delivery_method_id" to delivery["id"],
            "company_id" to company?.get("id"), "locker_id" to cart["locker_id"], "delivery_value" to sums["shipping"],
            "free_delivery" to (sums.num("shipping") == 0.0 && s.freeDeliveries(user)?.first == delivery["id"]), "subtotal" to sums["subtotal"],
            "coupon" to v?.let { obj("code" to it["code"], "discount" to if (it.str("type") == "value") 0.0 else it.num("value"), "amount" to sums["coupon_discount_amount"]) },
            "store_credit_used" to credit, "total" to total, "paid" to false, "online" to payment.bool("online"),
            "user_type" to (s.userJson(user)["user_type"] as? J)?.get("name"), "comments" to r.f("data[Sale][user_comments]"),
            "products" to products.toMutableList(), "tracking" to mutableListOf(now("dd.MM.yyyy HH:mm:ss")))
        if (v?.get("user_id") != null) v["sale_id"] = id
        if (r.f("newsletter") == "1") user["is_subscribed_to_newsletter"] = true
        lines.clear()
        listOf("coupon", "locker_id").forEach { cart.remove(it) }
        obj("data" to obj("sale_id" to id.toString(), "payment_url" to if (payment.bool("online")) "plata/comanda/$id" else null),
            "extra" to if (payment.bool("online")) "online_payment" else null, "message" to "Comanda #$id a fost plasata.").filterValues { it != null }
    }
}
