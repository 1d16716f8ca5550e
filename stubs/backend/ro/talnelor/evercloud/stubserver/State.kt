// Stub backend: its in-memory state (the seed file's JSON, then changed by the calls), JSON helpers, and the shapes
// shared by several calls (user, address, company, product).
package ro.talnelor.evercloud.stubserver

import com.squareup.moshi.Moshi
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.roundToInt

typealias J = MutableMap<String, Any?>

private val adapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

fun toJson(value: Any?): String = adapter.toJson(value)

/** Parses JSON into mutable maps and lists; whole numbers become Long, so ids go out as 5, not 5.0. */
fun parseJson(text: String): Any? = mutable(adapter.fromJson(text))

private fun mutable(v: Any?): Any? = when (v) {
    is Map<*, *> -> v.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to mutable(it.value) }
    is List<*> -> v.mapTo(ArrayList()) { mutable(it) }
    is Double -> if (v == Math.floor(v) && Math.abs(v) < 1e15) v.toLong() else v
    else -> v
}

fun obj(vararg pairs: Pair<String, Any?>): J = linkedMapOf(*pairs)

fun J.str(key: String): String = this[key]?.toString() ?: ""
fun J.num(key: String): Double = (this[key] as? Number)?.toDouble() ?: this[key]?.toString()?.toDoubleOrNull() ?: 0.0
fun J.long(key: String): Long = num(key).toLong()
fun J.bool(key: String): Boolean = this[key] == true
@Suppress("UNCHECKED_CAST")
fun J.list(key: String): MutableList<J> = getOrPut(key) { ArrayList<J>() } as MutableList<J>
/** A list of plain values (ids, file names …). */
fun J.items(key: String): List<Any?> = this[key] as? List<Any?> ?: emptyList()
@Suppress("UNCHECKED_CAST")
fun J.map(key: String): J = getOrPut(key) { LinkedHashMap<String, Any?>() } as J

fun round2(x: Double) = Math.round(x * 100) / 100.0
fun now(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(pattern).format(Date())
fun newHash(): String = UUID.randomUUID().toString().replace("-", "")

class State(private val seed: File) {
    @Suppress("UNCHECKED_CAST")
    val db = parseJson(seed.readText()) as J

    /** Back to the seed, as at the start: each test begins from there. */
    @Suppress("UNCHECKED_CAST")
    fun reset() = synchronized(this) { db.clear(); db.putAll(parseJson(seed.readText()) as J); sessions.clear() }

    /** A collection of the seed (created empty when absent): users, products, addresses, orders … */
    fun list(name: String): MutableList<J> = db.list(name)
    fun byId(name: String, id: Long): J? = list(name).find { it.long("id") == id }
    fun nextId(name: String): Long = (list(name).maxOfOrNull { it.long("id") } ?: 0) + 1
    /** Records of a collection that belong to a user (their "user_id"). */
    fun owned(name: String, user: J): MutableList<J> = list(name).filter { it.long("user_id") == user.long("id") }.toMutableList()

    val users get() = list("users")
    val products get() = list("products")

    /** Session cookie → user id, set at login; logout reads it, since it sends no credentials. */
    val sessions = mutableMapOf<String, Long>()

    /** Run on every product sent, with the user (or null): the cart and misc routes add per-user keys here (wishlist, has_alert). */
    val productHooks = mutableListOf<(J, J?) -> Unit>()

    // region users

    fun userByEmail(email: String) = users.find { it.str("email").equals(email.trim(), true) }

    /** The reseller level reached by the sum of the user's invoices. */
    fun resellerType(user: J): J? {
        val sum = invoiceSum(user)
        return list("reseller_types").lastOrNull { sum >= it.num("points_from") } ?: list("reseller_types").firstOrNull()
    }
    fun invoiceSum(user: J) = round2(owned("invoices", user).sumOf { it.num("invoice_value") })

    /** The User the app parses (logic/models/User.kt): the record without its "_" keys, and what is derived. */
    fun userJson(user: J): J {
        val out = user.filterKeys { !it.startsWith("_") }.toMutableMap()
        out["user_type"] = if (user.bool("is_reseller")) resellerType(user) else byId("user_types", user.long("_user_type_id"))
        val agreement = user["_policy_agreement"] as? J
        out["has_checked_confidentiality_policy"] = agreement?.get("has_agreed")
        out["policy_agreement_signed_date"] = agreement?.get("created")
        return out
    }

    // endregion

    // region addresses, companies

    fun addressJson(a: J, checked: Boolean = false): J = obj(
        "id" to a["id"], "name" to listOf("${a.str("street_name")} ${a.str("street_nr")}".trim(), a.str("address_line_1"),
            a.str("city"), a.str("state")).filter { it.isNotEmpty() }.joinToString(", "),
        "checked" to checked, "state" to a["state"], "city" to a["city"], "street_id" to a["street_id"],
        "street_name" to a["street_name"], "street_nr" to a["street_nr"], "zip" to a["zip"],
        "address_line_1" to a["address_line_1"], "is_locker" to a.bool("is_locker"), "locker_name" to a["locker_name"]
    )

    fun addressesJson(user: J) = owned("addresses", user).mapIndexed { i, a -> addressJson(a, i == 0) }

    fun companyJson(c: J, checked: Boolean = false): J = obj(
        "id" to c["id"], "name" to c["name"], "vat" to c["vat"], "registered" to c["registered"],
        "bank_name" to c["bank_name"], "bank_account" to c["bank_account"], "store_credit" to c.num("store_credit"),
        "checked" to checked,
        "address" to obj("state" to c["state"], "city" to c["city"], "address_line_1" to c["address_line_1"],
            "name" to listOf(c.str("address_line_1"), c.str("city"), c.str("state")).filter { it.isNotEmpty() }.joinToString(", "))
    )

    fun companiesJson(user: J) = owned("companies", user).map { companyJson(it) }

    // endregion

    // region products

    fun product(id: Long) = products.find { it.long("product_id") == id }
    fun productByAliasNameId(aliasNameId: Long) = products.find { it.long("id") == aliasNameId }
    fun productByPath(path: String) = products.find { it.str("full_path") == path.trim('/') }

    /** The unit price this user pays: a reseller gets the discount of the level reached. */
    fun unitPrice(p: J, user: J?): Double {
        val discount = user?.takeIf { it.bool("is_reseller") }?.let { resellerType(it)?.num("discount") } ?: 0.0
        return round2(p.num("price") * (1 - discount / 100))
    }

    fun rating(p: J): Double {
        val rated = p.list("reviews").filter { it["approved"] != false && it.num("rating") > 0 }
        return if (rated.isEmpty()) 0.0 else round2(rated.sumOf { it.num("rating") } / rated.size)
    }

    /** The Product the listings, sliders and cart show (logic/models/Product.kt, Price.kt). */
    fun productJson(p: J, user: J?): J {
        val price = p.num("price")
        val old = p.num("old_price").takeIf { it > price }
        val mine = unitPrice(p, user)
        val off = round2((1 - mine / price) * 100)
        val tiers = p["quantity_prices"]?.takeIf { user?.bool("is_reseller") == true }
        val stock = p.long("stock")
        val (availability, color) = when {
            stock > 5 -> "In stoc" to "2E7D32"
            stock > 0 -> "Stoc limitat" to "F9A825"
            else -> "Stoc epuizat" to "C62828"
        }
        val images = p.items("images").map { it.toString() }
        val out = obj(
            "product_id" to p["product_id"], "id" to p["id"], "name" to p["name"], "full_path" to p["full_path"],
            "price" to obj("currency" to "LEI", "selling_price" to price, "currentPrice" to mine, "oldPrice" to (old ?: price),
                "discount_percent" to (old?.let { ((it - price) / it * 100).roundToInt() } ?: 0), "hasQuantityPrices" to (tiers != null),
                "quantity_prices" to tiers, "reseller" to obj("discount" to off, "amount" to off)),
            "stock" to stock, "availability" to availability, "availability_hex_color" to color,
            "product_image" to images.firstOrNull(), "product_rating" to rating(p), "wishlist" to false,
            "is_new" to p.bool("is_new"), "is_bf" to p.bool("is_bf"), "is_offer" to (old != null),
            "manufacturer" to obj("name" to p["manufacturer"])
        )
        productHooks.forEach { it(out, user) }
        return out
    }

    /** productJson and what only the product page shows. */
    fun productDetailsJson(p: J, user: J?): J {
        val out = productJson(p, user)
        val images = p.items("images").map { it.toString() }
        out["product_images"] = images.mapIndexed { i, image -> obj("image" to image, "is_main" to (i == 0)) }
        out["rich_description"] = p["description"]
        out["video"] = p["video"]
        p["min_price"]?.let { (out["price"] as J) += obj("min_price" to it, "min_price_label" to "Pret minim 30 zile: ",
            "min_price_info" to "Cel mai mic pret al produsului din ultimele 30 de zile, inainte de reducere.") }
        out["text_description"] = p["description"]?.toString()?.replace(Regex("<[^>]*>"), "")
        out["characteristics"] = p["characteristics"]
        out["reviews"] = p.list("reviews").filter { it["approved"] != false }.map { obj("author" to it["author"], "date" to it["date"], "rating" to it["rating"], "comment" to it["comment"]) }
        out["category"] = category(p.str("category"))?.let { obj("id" to it["id"], "name" to it["name"], "full_path" to it["full_path"]) }
        out["tags"] = phones(p).map { phoneJson(it) }
        p["family"]?.let { family ->
            val siblings = products.filter { it["family"] == family }
            out["families"] = listOf(obj("name" to p.str("variant_name"), "characteristics" to siblings.map {
                obj("product_id" to it["product_id"], "value" to it["variant"], "name" to it["variant"], "checked" to (it === p),
                    "image" to it.items("images").firstOrNull(), "link" to it["full_path"])
            }))
        }
        return out
    }

    // endregion

    // region categories, phones

    /** Every category of the tree, parents before their children. */
    fun allCategories(): List<J> {
        val out = ArrayList<J>()
        fun walk(list: List<J>) { list.forEach { out += it; walk(it.list("children")) } }
        walk(list("categories"))
        return out
    }
    fun category(path: String) = allCategories().find { it.str("full_path") == path.trim('/') }
    /** The paths of a category and of every category under it. */
    fun subtree(c: J): Set<String> = setOf(c.str("full_path")) + c.list("children").flatMap { subtree(it) }

    fun phones(p: J) = p.items("phones").mapNotNull { id -> list("phones").find { it.long("id") == (id as Number).toLong() } }
    fun phoneProducts(phone: J) = products.filter { p -> p.items("phones").any { (it as Number).toLong() == phone.long("id") } }
    fun phoneJson(ph: J): J = obj("id" to ph["id"], "name" to ph["name"], "alias" to ph["alias"], "category_alias" to ph["alias"], "image" to ph["image"],
        "full_path" to "accesorii-piese-telefoane/${ph.str("alias")}", "products_count" to phoneProducts(ph).size)

    // endregion
}
