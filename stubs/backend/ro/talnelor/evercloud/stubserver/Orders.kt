// Stub backend, after the order: orders (list, details, tracking, cancel request), invoices, returns, vouchers and
// store credit (by entity, refund requests); on the shop's site, their documents (PDF) and the payment page.
package ro.talnelor.evercloud.stubserver

import java.text.SimpleDateFormat

private const val PAGE = 10
private val STEPS = listOf("Comanda plasata", "Comanda confirmata", "Predata curierului", "Livrata")
private val REFUND_TYPES = listOf(obj("name" to "Transfer bancar", "value" to "bank"), obj("name" to "Mandat postal", "value" to "post"))

private fun date(value: String, from: String, to: String) = SimpleDateFormat(to).format(SimpleDateFormat(from).parse(value))

/** One page of a list, newest first: {has_next_page, key: items}. */
private fun <T> page(items: List<T>, n: String, key: String, shape: (T) -> Any?): J {
    val from = ((n.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * PAGE
    return obj("has_next_page" to (items.size > from + PAGE), key to items.drop(from).take(PAGE).map(shape))
}

fun StubServer.orders() {
    val s = state

    fun orderName(o: J) = "Comanda #${o["id"]} din ${date(o.str("created_at"), "yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy")}"
    fun myOrder(user: J, id: String) = s.owned("orders", user).find { it.str("id") == id } ?: throw ApiError("Comanda nu a fost gasita.")
    fun orders(user: J) = s.owned("orders", user).sortedByDescending { it.long("id") }
    fun total(o: J) = if (o["total"] != null) o.num("total") else round2(o.list("products").sumOf { it.num("price") * it.long("quantity") } + o.num("delivery_value"))
    /** What a line of an order still allows to return. */
    fun returnable(line: J) = line.long("quantity") - s.list("returns").flatMap { it.list("products") }.filter { it["sale_product_id"] == line["sale_product_id"] }.sumOf { it.long("quantity") }
    fun saleLine(user: J, id: Long) = s.owned("orders", user).flatMap { o -> o.list("products").map { o to it } }.find { it.second.long("sale_product_id") == id }
    fun lineJson(line: J, user: J) = s.productJson(s.product(line.long("product_id"))!!, user).apply {
        (get("price") as J).putAll(mapOf("selling_price" to line["price"], "currentPrice" to line["price"], "oldPrice" to line["price"], "discount_percent" to 0))
        put("quantity", line["quantity"]); put("sale_product_id", line["sale_product_id"])
    }

    // orders
    get("/users/allOrders/page:(\\d+)\\.json") { r ->
        page(orders(r.me()), r.g(0), "new_orders") { o ->
            val open = o["status"] == "Plasata" || o["status"] == "In procesare"
            obj("id" to o["id"], "name" to orderName(o), "status" to o["status"], "billing_status" to o["billing_status"], "value" to total(o),
                "currency" to o["currency"], "modified_at" to date(o.str("created_at"), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"),
                "file" to if (o["billing_status"] == "Nefacturata") "/contul-meu/proforma/${o["id"]}.pdf" else null, "file_label" to "Proforma",
                "action" to when {
                    o["cancel_requested"] != null -> obj("name" to "Anulare solicitata")
                    open -> obj("name" to "Anuleaza comanda", "url" to "/contul-meu/anuleaza/${o["id"]}")
                    else -> null
                })
        }
    }
    // performURLAction: the order's cancel action
    get("/contul-meu/anuleaza/(\\d+)(?:\\.json)?") { r ->
        val o = myOrder(r.me(), r.g(0))
        if (o["status"] != "Plasata" && o["status"] != "In procesare") throw ApiError("Comanda nu mai poate fi anulata.")
        if (o["cancel_requested"] != null) throw ApiError("Ai cerut deja anularea comenzii.")
        o["cancel_requested"] = now()
        obj("message" to "Cererea de anulare a fost trimisa.")
    }
    get("/contul-meu/comenzi/(\\d+)\\.json") { r ->
        val user = r.me()
        val o = myOrder(user, r.g(0))
        obj("id" to o["id"], "name" to orderName(o), "created_at" to o["created_at"], "status" to o["status"], "currency" to o["currency"],
            "delivery_value" to o.num("delivery_value"), "total_price" to round2(o.list("products").sumOf { it.num("price") * it.long("quantity") }),
            "value" to total(o), "user_type" to o["user_type"], "discount" to o["coupon"],
            "payment_url" to if (o.bool("online") && !o.bool("paid")) "plata/comanda/${o["id"]}" else null,
            "sale_products" to o.list("products").map { lineJson(it, user) })
    }
    post("/contul-meu/urmareste-comanda\\.json") { r ->
        val o = myOrder(r.me(), r.f("sale_id"))
        obj("data" to obj("order_status" to o.items("tracking").mapIndexed { i, d -> obj("name" to STEPS.getOrElse(i) { "" }, "status_updated_date" to d) }))
    }

    // invoices
    get("/users/newerInvoices/page:(\\d+)\\.json") { r ->
        val user = r.me()
        val all = s.owned("invoices", user)
        fun day(d: String) = date(d, "dd-MM-yyyy", "yyyy/MM/dd")
        fun q(key: String) = r.q(key).takeIf { it != "all" } ?: ""
        val found = all.filter { i ->
            (r.q("order_id").isEmpty() || i.str("sale_id") == r.q("order_id")) && (r.q("invoice_nr").isEmpty() || i.str("invoice_number").contains(r.q("invoice_nr"))) &&
                (q("company").isEmpty() || i.str("entity") == q("company")) && (q("payment_type").isEmpty() || i.str("payment_type") == q("payment_type")) &&
                (r.q("from_date").isEmpty() || day(i.str("created_at")) >= r.q("from_date")) && (r.q("to_date").isEmpty() || day(i.str("created_at")) <= r.q("to_date"))
        }.sortedByDescending { day(it.str("created_at")) }
        page(found, r.g(0), "invoices") { i ->
            val o = s.byId("orders", i.long("sale_id"))
            (i + ("sale_status" to o?.get("status"))).toMutableMap()
        }.apply {
            put("invoice_types", all.map { it.str("entity") }.distinct().map { mapOf(it to it) })
            put("payment_methods", all.map { it.str("payment_type") }.distinct().map { mapOf(it to it.replaceFirstChar { c -> c.uppercase() }) })
            put("currency", "LEI")
            put("invoices_number", found.size)
            put("invoices_total", round2(found.sumOf { it.num("invoice_value") }))
            put("unused_coupons", s.list("vouchers").count { it.long("user_id") == user.long("id") && s.voucherProblem(it, user) == null })
            put("user_deliveries", listOfNotNull(s.freeDeliveries(user)?.second))
        }
    }

    // returns
    post("/users/searchAutocomplete\\.json") { r ->
        val text = r.q("query").trim()
        orders(r.me()).filter { o -> o["status"] == "Livrata" && (o.str("id").contains(text) || s.list("invoices").any { it["sale_id"] == o["id"] && it.str("invoice_number").contains(text) }) }
            .map { obj("id" to it["id"], "name" to orderName(it)) }
    }
    post("/users/getOrderProducts\\.json") { r ->
        val user = r.me()
        myOrder(user, r.f("sale_id")).list("products").map { lineJson(it, user).apply { put("disabled", returnable(it) <= 0) } }
    }
    post("/users/getSaleProductQuantity\\.json") { r ->
        val (_, line) = saleLine(r.me(), r.f("sale_product_id").toLongOrNull() ?: 0) ?: throw ApiError("Produsul nu a fost gasit in comenzile tale.")
        (1..returnable(line)).toList()
    }
    fun returnProduct(p: J, user: J): J {
        val (o, line) = saleLine(user, p.long("sale_product_id"))!!
        val product = s.product(line.long("product_id"))!!
        return obj("id" to p["id"], "name" to product["name"], "full_path" to product["full_path"], "product" to lineJson(line, user),
            "quantity" to p["quantity"], "malfunction" to p["malfunction"], "comments" to p["comments"], "status" to p["status"], "file" to p["file"],
            "order" to obj("id" to o["id"], "name" to orderName(o)), "orderID" to o["id"], "orderProductID" to line["sale_product_id"])
    }
    get("/users/rma/page:(\\d+)\\.json") { r ->
        val user = r.me()
        page(s.owned("returns", user).sortedByDescending { it.long("id") }, r.g(0), "requests") { q ->
            obj("id" to q["id"], "created_at" to q["created_at"], "status" to q["status"], "phone" to q["phone"], "file" to q["file"],
                "address" to s.byId("addresses", q.long("address_id"))?.let { s.addressJson(it) }, "products" to q.list("products").map { returnProduct(it, user) })
        }.apply {
            put("addresses", s.addressesJson(user))
            put("user_phone", user["phone"])
            put("orders", orders(user).filter { it["status"] == "Livrata" }.map { obj("id" to it["id"], "name" to orderName(it)) })
        }
    }
    get("/contul-meu/retururi-garantii/(\\d+)\\.json") { r ->
        val user = r.me()
        val q = s.owned("returns", user).find { it.str("id") == r.g(0) } ?: throw ApiError("Cererea de retur nu a fost gasita.")
        q.list("products").map { returnProduct(it, user) }
    }
    post("/contul-meu/retururi-garantii\\.json") { r ->
        val user = r.me()
        val parts = multipart(r)
        fun text(name: String) = parts[name]?.let { String(it.second, Charsets.UTF_8).trim() } ?: ""
        val address = s.owned("addresses", user).find { it.str("id") == text("Request[address]") } ?: throw ApiError("Alege adresa de ridicare.")
        val phone = text("Request[phone]").ifEmpty { throw ApiError("Introdu numarul de telefon.") }
        val id = s.nextId("returns")
        var productId = s.list("returns").flatMap { it.list("products") }.maxOfOrNull { it.long("id") } ?: 0
        val products = generateSequence(0) { it + 1 }.takeWhile { parts.containsKey("data[RequestProduct][sale_product_id][$it]") }.map { i ->
            val (o, line) = saleLine(user, text("data[RequestProduct][sale_product_id][$i]").toLongOrNull() ?: 0)?.takeIf { it.first.str("id") == text("data[Sale][id][$i]") }
                ?: throw ApiError("Produsul nu a fost gasit in comanda aleasa.")
            val quantity = text("data[RequestProduct][quantity][$i]").toLongOrNull() ?: 0
            if (quantity !in 1..returnable(line)) throw ApiError("Cantitatea de returnat nu este valida.")
            val photo = parts["data[RequestProduct][file][$i]"]
            obj("id" to ++productId, "sale_product_id" to line["sale_product_id"], "sale_id" to o["id"], "quantity" to quantity,
                "malfunction" to text("data[RequestProduct][malfunction][$i]"), "status" to "In analiza", "comments" to "",
                "file" to photo?.let { "/files/rma/$id/${it.first}" }, "file_size" to photo?.second?.size)
        }.toMutableList()
        if (products.isEmpty()) throw ApiError("Alege cel putin un produs.")
        s.list("returns") += obj("id" to id, "user_id" to user["id"], "created_at" to now(), "status" to "Inregistrata", "address_id" to address["id"],
            "phone" to phone, "products" to products)
        obj("message" to "Cererea de retur #$id a fost inregistrata.")
    }

    // vouchers and store credit
    /** The billing entities with their credit: the user (company null) and the user's companies. */
    fun entities(user: J) = listOf<J?>(null) + s.owned("companies", user)
    fun entityName(user: J, c: J?) = c?.str("name") ?: "${user.str("last_name")} ${user.str("first_name")}"
    fun request(user: J, c: J?) = s.owned("credit_requests", user).find { it["company_id"] == c?.get("id") }
    fun entity(r: Req): J? = r.g(0).toLong().takeIf { it != 0L }?.let { id -> s.owned("companies", r.me()).find { it.long("id") == id } ?: throw ApiError("Firma nu a fost gasita.") }

    post("/contul-meu/cupoane-si-credit\\.json") { r ->
        val user = r.me()
        val free = s.freeDeliveries(user)
        obj("user_deliveries" to listOfNotNull(free?.let { (method, left) -> obj("name" to s.byId("delivery_methods", method)?.get("name"), "count" to left) }),
            "user_deliveries_notice" to if (free == null) "" else "Livrarile gratuite se aplica automat la comanda.",
            "user_coupons" to s.list("vouchers").filter { it["user_id"] == null || it.long("user_id") == user.long("id") }.map { v ->
                val o = s.voucherOrder(v, user)
                (v.filterKeys { it != "user_id" } + mapOf("is_used" to (o != null), "sale_id" to o?.get("id"), "sale_label" to o?.let { orderName(it) },
                    "sale_url" to o?.let { "/contul-meu/comenzi/${it["id"]}" })).toMutableMap()
            },
            "store_credits_by_entity" to entities(user).map { c ->
                val credit = s.credit(user, c)
                val pending = request(user, c)
                obj("entity" to entityName(user, c), "label" to if (c == null) "Persoana fizica" else "Persoana juridica", "currency" to "LEI",
                    "has_request" to if (pending != null) 1.0 else 0.0, "has_store_credit" to if (credit > 0) 1.0 else 0.0, "credit_store_value" to credit,
                    "store_credits" to s.owned("credit_notes", user).filter { it["company_id"] == c?.get("id") } + s.owned("orders", user).filter { it.num("store_credit_used") > 0 && it["company_id"] == c?.get("id") }.map {
                        obj("value" to -it.num("store_credit_used"), "currency" to "LEI", "document_label" to "Folosit la comanda", "order" to "#${it["id"]}", "date" to it["created_at"])
                    },
                    "actions" to when {
                        pending != null -> obj("name" to "Anuleaza cererea", "url" to "/contul-meu/anuleaza-cerere-credit/${pending["id"]}.json", "action" to "delete")
                        credit > 0 -> obj("name" to "Cere restituirea", "url" to "/contul-meu/cerere-credit/${c?.get("id") ?: 0}.json", "action" to "request")
                        else -> null
                    })
            })
    }
    post("/contul-meu/verifica-credit\\.json") { r ->
        val user = r.me()
        obj("data" to obj("respond" to entities(user).map { obj("id" to entityName(user, it), "data" to s.credit(user, it)) }))
    }
    get("/contul-meu/cerere-credit/(\\d+)\\.json") { r -> obj("currency" to "LEI", "sc_value" to s.credit(r.me(), entity(r)), "type" to REFUND_TYPES) }
    post("/contul-meu/cerere-credit/(\\d+)\\.json") { r ->
        val user = r.me()
        val c = entity(r)
        val value = s.credit(user, c)
        if (value <= 0) throw ApiError("Nu ai credit de restituit.")
        if (request(user, c) != null) throw ApiError("Ai deja o cerere de restituire in curs.")
        val type = REFUND_TYPES.find { it["value"] == r.f("StoreCreditRequest[type]") } ?: throw ApiError("Alege modul de restituire.")
        val name = r.f("StoreCreditRequest[full_name]").ifEmpty { throw ApiError("Introdu numele titularului.") }
        if (type["value"] == "bank" && (r.f("StoreCreditRequest[bank_account]").isEmpty() || r.f("StoreCreditRequest[is_correct_bank_account]") != "1")) throw ApiError("Introdu si confirma contul bancar (IBAN).")
        if (type["value"] == "post" && (r.f("StoreCreditRequest[state]").isEmpty() || r.f("StoreCreditRequest[city]").isEmpty())) throw ApiError("Alege judetul si localitatea.")
        s.list("credit_requests") += obj("id" to s.nextId("credit_requests"), "user_id" to user["id"], "company_id" to c?.get("id"), "value" to value,
            "type" to type["value"], "full_name" to name, "bank_account" to r.f("StoreCreditRequest[bank_account]"),
            "state" to r.f("StoreCreditRequest[state]"), "city" to r.f("StoreCreditRequest[city]"), "created_at" to now())
        obj("message" to "Cererea de restituire a creditului a fost trimisa.")
    }
    get("/contul-meu/anuleaza-cerere-credit/(\\d+)\\.json") { r ->
        val q = s.owned("credit_requests", r.me()).find { it.str("id") == r.g(0) } ?: throw ApiError("Cererea nu a fost gasita.")
        s.list("credit_requests").remove(q)
        obj("message" to "Cererea de restituire a fost anulata.")
    }

    // the site's documents, each written from the record its link names (the links sent above); an unknown one is a 404
    fun notFound(what: String): Nothing = throw ApiError("$what nu a fost gasit.", code = 404)
    fun lines(o: J?) = o?.list("products").orEmpty().map { "${s.product(it.long("product_id"))!!["name"]}: ${it["quantity"]} x ${it.num("price")} LEI" }
    get("/contul-meu/proforma/(\\d+)\\.pdf") { r ->
        val o = s.owned("orders", r.me()).find { it.str("id") == r.g(0) } ?: notFound("Documentul")
        pdf("Proforma - ${orderName(o)}", lines(o) + "Livrare: ${o.num("delivery_value")} LEI" + "Total: ${total(o)} LEI")
    }
    get("/contul-meu/(facturi|garantii)/\\d+\\.pdf") { r ->
        val i = s.owned("invoices", r.me()).find { it["invoice"] == r.path || it["warranty"] == r.path } ?: notFound("Documentul")
        pdf("${if (r.g(0) == "facturi") "Factura" else "Certificat de garantie"} ${i["invoice_number"]} din ${i["created_at"]}",
            lines(s.byId("orders", i.long("sale_id"))) + "Total: ${i.num("invoice_value")} LEI")
    }
    get("/contul-meu/retururi-garantii/\\d+/solutie\\.pdf") { r ->
        val user = r.me()
        val q = s.owned("returns", user).find { it["file"] == r.path } ?: notFound("Documentul")
        pdf("Solutie retur #${q["id"]} din ${q["created_at"]}", q.list("products").map { returnProduct(it, user) }.map { "${it["name"]}: ${it["quantity"]} buc. - ${it["status"]}. ${it["comments"]}" })
    }
    get("/users/serveFile(/.+)") { r ->
        val c = s.owned("credit_notes", r.me()).find { it["file_path"] == r.g(0) } ?: notFound("Documentul")
        pdf("${c["document_label"]} din ${c["date"]}", listOf("Comanda ${c["order"]}", "Valoare: ${c.num("value")} ${c["currency"]}"))
    }

    // the payment page (payment_url), and its return to the shop once paid
    get("/plata/comanda/(\\d+)") { r ->
        val o = s.byId("orders", r.g(0).toLong()) ?: notFound("Comanda")
        html("Plata - ${orderName(o)}", (lines(o) + "Total: ${total(o)} LEI").joinToString("") { "<p>$it</p>" } +
            if (o.bool("paid")) "<p>Comanda este platita.</p>" else "<p><a href=\"/plata/comanda/${o["id"]}/confirmare\">Plateste ${total(o)} LEI</a></p>")
    }
    get("/plata/comanda/(\\d+)/confirmare") { r ->
        val o = (s.byId("orders", r.g(0).toLong()) ?: notFound("Comanda")).apply { put("paid", true) }
        html("Plata a fost primita", "<p>${orderName(o)} este platita. Te poti intoarce in aplicatie.</p>")
    }
}

/** The parts of a multipart/form-data body: name → (file name or "", content). */
private fun multipart(r: Req): Map<String, Pair<String, ByteArray>> {
    val boundary = "--" + r.contentType.substringAfter("boundary=").substringBefore(';').trim('"')
    return String(r.body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1).associate { part ->
        val head = part.substringBefore("\r\n\r\n")
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
        name to ((Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "") to
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
    }
}
