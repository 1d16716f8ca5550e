// Stand-in for the shop's backend: an HTTP server on 127.0.0.1 answering the app's API (see ApiService) from in-memory
// state seeded from stubs/backend/seed.json; it is the shop's site too (its documents and pages, found through the
// evercloud.siteUrl setting). This file: the server, routing, requests, the credential check, and the PDF and HTML answers.
package ro.talnelor.evercloud.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A business error: answered as {"status":"error","message","extra","data"}. */
class ApiError(message: String, val extra: String? = null, val data: Any? = null, val code: Int = 200) : Exception(message)

/** A present but wrong email/hash pair: answered with HTTP 401 and {}. */
class Unauthorized : Exception()

/** Returned by a handler to let the routes after it try the request. */
object Next

/** The image host that the seed's picture addresses name; this server answers for it under /img. */
const val IMAGE_HOST = "https://img.shopfront.example"

/** An answer of the site that is not JSON (a page, a document), or a redirect to [location]. */
class Raw(val type: String, val bytes: ByteArray, val location: String? = null)

/** A page of the site: plain HTML with [title] as its heading. */
fun html(title: String, body: String) = Raw("text/html; charset=utf-8",
    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>".toByteArray())

/** A document of the site: a one-page PDF of [title] and [lines] in Helvetica, written by hand (objects, one text stream, xref). */
fun pdf(title: String, lines: List<String>): Raw {
    val text = (listOf(title) + lines).mapIndexed { i, line ->
        "BT /F1 ${if (i == 0) 16 else 11} Tf 50 ${790 - i * 20} Td (${line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")}) Tj ET"
    }.joinToString("\n")
    val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>", "<< /Length ${text.length} >>\nstream\n$text\nendstream")
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return Raw("application/pdf", out.toString().toByteArray(Charsets.ISO_8859_1))
}

class Route(val method: String, val regex: Regex, val handler: (Req) -> Any?)

class Req(
    val method: String, val path: String, val query: Map<String, String>, val formList: List<Pair<String, String>>,
    val contentType: String, val body: ByteArray, val cookie: String?, val state: State, val rawQuery: String
) {
    val form = formList.toMap()
    var groups: List<String> = emptyList()
    /** The signed-in user named by the query's email and hash, or null for a guest. */
    val user: J? = query["hash"].takeUnless { it.isNullOrEmpty() }?.let { hash ->
        state.users.find { it["hash"] == hash && it.str("email").equals(query["email"], true) } ?: throw Unauthorized()
    }
    /** The session cookie set at login, to be set on the answer. */
    var setCookie: String? = null

    fun f(key: String) = form[key]?.trim() ?: ""
    fun q(key: String) = query[key] ?: ""
    fun g(i: Int) = groups[i]
    fun me(): J = user ?: throw ApiError("Trebuie sa te autentifici pentru a continua.")
}

class StubServer(port: Int = 0, seedFile: String = "stubs/backend/seed.json") {
    val state = State(java.io.File(seedFile))
    val routes = mutableListOf<Route>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        accounts()
        catalogueRoutes()
        // The cart's, orders' and other routes come here, before the catalogue's catch-all /{path}.json routes.
        cart()
        orders()
        misc()
        catalogueFallbacks()
        server.createContext("/") { handle(it) }
    }

    fun get(pattern: String, handler: (Req) -> Any?) { routes += Route("GET", Regex(pattern), handler) }
    fun post(pattern: String, handler: (Req) -> Any?) { routes += Route("POST", Regex(pattern), handler) }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        var code = 200
        var cookie: String? = null
        val out: Any? = try {
            val uri = ex.requestURI
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val form = if (type.startsWith("application/x-www-form-urlencoded")) pairs(String(body)) else emptyList()
            synchronized(state) {
                val req = Req(ex.requestMethod, uri.path, pairs(uri.rawQuery).toMap(), form, type, body,
                    ex.requestHeaders.getFirst("Cookie"), state, uri.rawQuery.orEmpty())
                dispatch(req).also { cookie = req.setCookie }
            }
        } catch (e: Unauthorized) {
            code = 401; obj()
        } catch (e: ApiError) {
            code = e.code; obj("status" to "error", "message" to e.message, "extra" to e.extra, "data" to e.data).filterValues { it != null }
        } catch (e: Exception) {
            e.printStackTrace()
            code = 500; obj("status" to "error", "message" to "Eroare interna: $e")
        }
        val raw = out as? Raw
        // the seed's picture addresses, on this server
        val bytes = raw?.bytes ?: toJson(out).replace(IMAGE_HOST, "$baseUrl/img").toByteArray()
        ex.responseHeaders.add("Content-Type", raw?.type ?: "application/json; charset=utf-8")
        raw?.location?.let { ex.responseHeaders.add("Location", it); code = 302 }
        cookie?.let { ex.responseHeaders.add("Set-Cookie", "CAKEPHP=$it; Path=/") }
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(req: Req): Any? {
        for (route in routes) {
            if (route.method != req.method) continue
            val m = route.regex.matchEntire(req.path) ?: continue
            req.groups = m.groupValues.drop(1)
            val answer = route.handler(req)
            if (answer !== Next) return answer
        }
        throw ApiError("Pagina nu a fost gasita.", code = 404)
    }

    companion object {
        fun pairs(s: String?): List<Pair<String, String>> = s.orEmpty().split('&').filter { it.isNotEmpty() }.map {
            val i = it.indexOf('=').let { i -> if (i < 0) it.length else i }
            URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(minOf(i + 1, it.length)), "UTF-8")
        }

        /** Runs the server alone: args = [port (0 = any free port)] [seed file]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "stubs/backend/seed.json").start()
            println("Stub backend listening on ${server.baseUrl}")
        }
    }
}
