// Stub backend, catalogue: home, categories, listings (/{path}[/f:k=v;…;ord=…][/page:n].json: filter, sort, page),
// product page and view stats, search, autocomplete, product by id, phone models; the product's description page; the
// pictures of the seed's image host (IMAGE_HOST), which this server stands in for: each a placeholder picture.
package ro.talnelor.evercloud.stubserver

private const val PAGE_SIZE = 6
private val PRICE_STEPS = listOf(0, 50, 100, 200, 500, 1000)

private fun slug(s: String) = s.lowercase().trim().replace(Regex("[^a-z0-9]+"), "-")

/** A listing path: its source (category, cauta/{text}, accesorii-piese-telefoane/{phone}, list alias), filters, page. */
private class ListingPath(path: String) {
    val filters = LinkedHashMap<String, List<String>>()
    var page = 1
    val base: String

    init {
        val rest = ArrayList<String>()
        for (seg in path.replace(".json", "").trim('/').split('/')) when {
            seg.startsWith("page:") -> page = seg.substring(5).toIntOrNull() ?: 1
            seg.startsWith("f:") -> seg.substring(2).split(';').filter { '=' in it }
                .forEach { filters[it.substringBefore('=')] = it.substringAfter('=').split(',').filter { v -> v.isNotEmpty() } }
            else -> rest += seg
        }
        base = rest.joinToString("/")
    }

    /** The link of this listing with `key` set to `values` (none: removed); pages restart at 1. */
    fun link(key: String, values: List<String>): String {
        val f = LinkedHashMap(filters).apply { remove("ord"); if (values.isEmpty()) remove(key) else put(key, values); filters["ord"]?.let { put("ord", it) } }
        return base + (if (f.isEmpty()) "" else "/f:" + f.entries.joinToString(";") { "${it.key}=${it.value.joinToString(",")}" }) + ".json"
    }
}

fun StubServer.catalogueRoutes() {
    val s = state

    val picture = java.io.File("src/main/res/drawable/icon_product_placeholder.png").readBytes()
    get("/img/.+") { Raw("image/png", picture) }

    fun products(list: List<J>, user: J?) = list.map { s.productJson(it, user) }

    get("/home\\.json") { r ->
        obj("banners" to s.list("banners"),
            "groups" to s.list("groups").map { g ->
                (g + ("products" to products(source(s, g.str("category_alias"))?.second.orEmpty().take(10), r.user))).toMutableMap()
            },
            "special_promotion" to s.db["special_promotion"],
            "category_tags" to s.list("phone_brands"),
            "campaign" to s.db["campaign"]).filterValues { it != null }
    }
    get("/products/listCategory/all\\.json") {
        s.list("categories").map { obj("id" to it["id"], "name" to it["name"], "full_path" to it["full_path"], "image" to it["image"], "hasSubcategories" to it.list("children").isNotEmpty()) }
    }
    get("/products/getProductViewStats/(\\d+)\\.json") { r ->
        val views = s.product(r.g(0).toLong())?.long("_views") ?: throw ApiError("Produsul nu a fost gasit.")
        if (views == 0L) obj() else obj("data" to obj("count" to views), "message" to "<strong>$views</strong> ${if (views == 1L) "vizualizare" else "vizualizari"} pentru acest produs")
    }
    get("/(.+)/descriere") { r -> s.productByPath(r.g(0))?.let { html(it.str("name"), it.str("description")) } ?: throw ApiError("Produsul nu a fost gasit.", code = 404) }
    get("/products/searchAutocomplete\\.json") { r ->
        val text = r.q("query").trim()
        val found = if (text.isEmpty()) emptyList() else search(s, text).filter { r.q("bf") != "1" || it.bool("is_bf") }
        val categories = s.allCategories().filter { text.isNotEmpty() && it.str("name").contains(text, true) }
        (if (found.isEmpty()) emptyList() else listOf(obj("name" to text, "display" to "${found.size} produse", "link" to "/cauta/$text", "check" to text))) +
            found.take(5).map { obj("name" to it["name"], "display" to s.category(it.str("category"))?.get("name"), "link" to "/cauta/${it["name"]}", "check" to text) } +
            categories.map { obj("name" to it["name"], "display" to "Categorie", "link" to it["full_path"], "check" to text) }
    }
    get("/cauta/([^/]+)\\.json") { r ->
        if (r.query["get"] == "products") return@get Next
        val id = r.g(0).trim().toLongOrNull()
        val p = s.products.find { id != null && (it.long("product_id") == id || it.long("id") == id) }
        if (p == null) obj() else obj("product_url" to "/" + p.str("full_path"))
    }
    get("/users/searchPhoneAutocomplete\\.json") { r ->
        val brands = s.list("phone_brands")
        if (r.query.containsKey("brand")) {
            // the phone's own brand and model (Build.BRAND, Build.MODEL) → the phone models they name
            s.list("phones").filter { ph ->
                brands.find { it["id"] == ph["brand_id"] }?.str("name").equals(r.q("brand"), true) &&
                    (ph.items("models").any { it.toString().equals(r.q("model"), true) } || ph.str("name").equals(r.q("model"), true))
            }.map { s.phoneJson(it) }
        } else s.list("phones").filter { ph ->
            (r.q("tag_category_id").isEmpty() || ph.str("brand_id") == r.q("tag_category_id")) && ph.str("name").contains(r.q("query").trim(), true)
        }.map { s.phoneJson(it) }
    }
}

/** The catch-all routes: they come after every other route. */
fun StubServer.catalogueFallbacks() {
    val s = state

    get("/(.+)") { r ->
        val path = r.g(0)
        if (r.query["get"] == "products" || "/page:" in path) return@get listing(s, ListingPath(path), r.user) ?: Next
        if (!path.endsWith(".json")) return@get Next
        val key = path.removeSuffix(".json").trim('/')
        s.productByPath(key)?.let { p ->
            p["_views"] = p.long("_views") + 1
            val others = s.products.filter { it !== p && it["family"].let { f -> f == null || f != p["family"] } }
            return@get obj("product" to s.productDetailsJson(p, r.user).apply { put("product_description_url", "$baseUrl/${p.str("full_path")}/descriere") },
                "recommended_products" to obj("name" to "Produse recomandate", "products" to others.filter { it["category"] == p["category"] }.take(6).map { s.productJson(it, r.user) }),
                "bought_together" to obj("name" to "Cumparate frecvent impreuna", "products" to others.filter { o ->
                    o["category"] != p["category"] && s.phones(o).any { it in s.phones(p) } }.take(6).map { s.productJson(it, r.user) }))
        }
        s.category(key)?.let { c -> return@get c.list("children").map { obj("id" to it["id"], "name" to it["name"], "full_path" to it["full_path"], "image" to it["image"], "hasSubcategories" to it.list("children").isNotEmpty()) } }
        Next
    }
}

/** The products of a listing's source, or null when the path names none. */
private fun source(s: State, base: String): Pair<String, List<J>>? {
    if (base.startsWith("cauta/")) return base.substring(6).let { it to search(s, it) }
    if (base.startsWith("accesorii-piese-telefoane/")) return s.list("phones").find { it.str("alias") == base.substringAfter('/') }?.let { it.str("name") to s.phoneProducts(it) }
    s.category(base)?.let { c -> return c.str("name") to s.products.filter { it.str("category") in s.subtree(c) } }
    return s.list("lists").find { it.str("alias") == base }?.let { l -> l.str("name") to l.items("products").mapNotNull { s.product((it as Number).toLong()) } }
}

/** Products matching every word of the text (in name, category, brand, compatible phones), best name matches first. */
private fun search(s: State, text: String): List<J> {
    val words = text.lowercase().split(Regex("[\\s-]+")).filter { it.isNotEmpty() }
    if (words.isEmpty()) return emptyList()
    return s.products.map { p ->
        val hay = listOf(p.str("name"), s.category(p.str("category"))?.str("name") ?: "", p.str("manufacturer")) + s.phones(p).map { it.str("name") }
        p to hay.joinToString(" ").lowercase()
    }.filter { (_, hay) -> words.all { it in hay } }
        .sortedByDescending { (p, _) -> words.count { it in p.str("name").lowercase() } }.map { it.first }
}

private fun listing(s: State, lp: ListingPath, user: J?): J? {
    val (_, all) = source(s, lp.base) ?: return null
    val brand = { p: J -> slug(p.str("manufacturer")) }
    val priceBand = { p: J -> PRICE_STEPS.last { p.num("price") >= it }.let { from -> "$from-" + (PRICE_STEPS.getOrNull(PRICE_STEPS.indexOf(from) + 1) ?: 100000) } }
    val tests = mapOf<String, (J, List<String>) -> Boolean>(
        "brand" to { p, v -> brand(p) in v },
        "pret" to { p, v -> v.any { range -> range.split('-').let { p.num("price") >= it[0].toDouble() && p.num("price") < (it.getOrNull(1)?.toDoubleOrNull() ?: 1e9) } } },
        "stoc" to { p, v -> "1" !in v || p.long("stock") > 0 })
    /** The source's products passing every filter but `except`. */
    fun passing(except: String?) = all.filter { p -> lp.filters.all { (k, v) -> k == except || tests[k]?.invoke(p, v) ?: true } }

    val filters = ArrayList<J>()
    s.category(lp.base)?.list("children")?.takeIf { it.isNotEmpty() }?.let { children ->
        filters += obj("name" to "Categorii", "value" to "categorie", "is_multiple_select" to false, "options" to children.map {
            obj("label" to it["name"], "link" to it["full_path"], "checked" to false, "products_count" to s.products.count { p -> p.str("category") in s.subtree(it) }, "should_be_displayed" to true)
        })
    }
    fun facet(name: String, key: String, multiple: Boolean, values: List<Pair<String, String>>, of: (J) -> String) {
        val chosen = lp.filters[key].orEmpty()
        val pool = passing(key)
        filters += obj("name" to name, "value" to key, "is_multiple_select" to multiple, "options" to values.map { (value, label) ->
            val checked = value in chosen
            val count = pool.count { of(it) == value }
            obj("label" to label, "checked" to checked, "products_count" to count, "should_be_displayed" to (checked || count > 0),
                "link" to lp.link(key, if (checked) chosen - value else if (multiple) chosen + value else listOf(value)))
        })
    }
    facet("Producator", "brand", true, all.map { brand(it) to it.str("manufacturer") }.distinct().sortedBy { it.second }, brand)
    facet("Pret", "pret", false, all.map { priceBand(it) }.distinct().sortedBy { it.substringBefore('-').toInt() }.map { it to it.replace("-", " - ") + " LEI" }, priceBand)
    val inStock = lp.filters["stoc"].orEmpty().contains("1")
    filters += obj("name" to "Produse", "value" to "stoc", "is_multiple_select" to false, "options" to listOf(
        obj("label" to "Toate produsele", "checked" to !inStock, "products_count" to passing("stoc").size, "should_be_displayed" to true, "link" to lp.link("stoc", emptyList())),
        obj("label" to "In stoc", "checked" to inStock, "products_count" to passing("stoc").count { it.long("stock") > 0 }, "should_be_displayed" to true,
            "link" to lp.link("stoc", if (inStock) emptyList() else listOf("1")))))

    val found = passing(null).let { list ->
        when (lp.filters["ord"]?.firstOrNull() ?: if (lp.base.startsWith("cauta/")) "relevanta" else "noi") {
            "noi" -> list.sortedByDescending { it.long("product_id") }
            "top-vandute" -> list.sortedByDescending { it.long("sold") }
            "pret-crescator" -> list.sortedBy { s.unitPrice(it, user) }
            "pret-descrescator" -> list.sortedByDescending { s.unitPrice(it, user) }
            "rating" -> list.sortedByDescending { s.rating(it) }
            "discount" -> list.sortedByDescending { (it.num("old_price") - it.num("price")).coerceAtLeast(0.0) / it.num("price") }
            else -> list
        }
    }
    val from = (lp.page - 1).coerceAtLeast(0) * PAGE_SIZE
    return obj("products" to found.drop(from).take(PAGE_SIZE).map { s.productJson(it, user) },
        "has_next_page" to (found.size > from + PAGE_SIZE), "total_count" to found.size, "filters" to filters)
}
