// Stub backend, accounts: login (password, hash, Facebook/Google token = the account's e-mail), logout, password,
// sign-up, the user's data (and its file on the shop's site), terms, reseller level, addresses, companies, and the
// county/city/street/zip helpers.
package ro.talnelor.evercloud.stubserver

private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

private fun need(value: String, message: String) = value.also { if (it.isEmpty()) throw ApiError(message) }

fun StubServer.accounts() {
    val s = state

    /** The login answer: the user, with a session cookie for logout. A new account is new only at its first login. */
    fun login(r: Req, user: J): J {
        val out = s.userJson(user)
        user.remove("new_account")
        r.setCookie = newHash().also { s.sessions[it] = user.long("id") }
        return out
    }

    post("/login\\.json") { r ->
        val email = need(r.f("data[User][email]"), "Introdu adresa de email.")
        val user = s.userByEmail(email)
        if (user == null || user["_password"] != r.form["data[User][password]"]) throw ApiError("Email sau parola incorecta.")
        if (user["_confirmed"] == false) throw ApiError("Contul nu este confirmat. Verifica emailul primit la inregistrare.", "confirm_email")
        login(r, user)
    }
    get("/login/([^/]+)\\.json") { r ->
        login(r, s.users.find { it["hash"] == r.g(0) } ?: throw ApiError("Sesiunea a expirat. Autentifica-te din nou."))
    }
    // A sign-in token names its account: the token is the account's e-mail.
    for (provider in listOf("facebook", "google")) post("/users/${provider}AuthWithToken\\.json") { r ->
        val user = s.userByEmail(need(r.f("User[token]"), "Autentificarea a esuat."))
            ?: throw ApiError("Nu exista niciun cont asociat acestui cont ${provider.replaceFirstChar { it.uppercase() }}.")
        obj("data" to s.userJson(user))
    }
    get("/logout\\.json") { r ->
        // The session's hash is renewed, so the e-mail/hash pair of this login stops working.
        r.cookie?.substringAfter("CAKEPHP=")?.substringBefore(';')?.let { s.sessions.remove(it) }
            ?.let { id -> s.byId("users", id)?.set("hash", newHash()) }
        obj()
    }
    post("/resetare-parola\\.json") { r ->
        val email = need(r.f("User[email]"), "Introdu adresa de email.")
        s.userByEmail(email) ?: throw ApiError("Nu exista niciun cont cu adresa $email.")
        obj("message" to "Ti-am trimis pe $email instructiunile pentru resetarea parolei.")
    }
    post("/inregistrare\\.json") { r ->
        val email = r.f("User[email]")
        need(r.f("Person[lname]"), "Introdu numele.")
        need(r.f("Person[fname]"), "Introdu prenumele.")
        if (!EMAIL.matches(email)) throw ApiError("Adresa de email nu este valida.")
        if (s.userByEmail(email) != null) throw ApiError("Exista deja un cont cu adresa $email.")
        if (r.f("User[password]").length < 6) throw ApiError("Parola trebuie sa aiba cel putin 6 caractere.")
        if (r.f("policy_has_agreed") != "1" || r.f("terms_and_conditions_checkbox") != "1") throw ApiError("Trebuie sa accepti termenii si politica de confidentialitate.")
        val date = now()
        s.users += obj("id" to s.nextId("users"), "email" to email, "hash" to newHash(), "first_name" to r.f("Person[fname]"),
            "last_name" to r.f("Person[lname]"), "phone" to r.f("User[phone]"), "is_reseller" to false, "is_vip" to false,
            "new_account" to true, "store_credit" to 0.0, "has_checked_age_agreement" to (r.f("age_has_agreed") == "1"),
            "age_consent_signed_date" to date, "_password" to r.form["User[password]"], "_user_type_id" to 1L,
            "_policy_agreement" to obj("page_id" to s.db.map("terms")["id"], "has_agreed" to true, "created" to date))
        obj()
    }

    get("/contul-meu\\.json") { r ->
        val user = r.me()
        obj("personal_data" to s.userJson(user), "addresses" to s.addressesJson(user), "companies" to s.companiesJson(user))
    }
    post("/contul-meu\\.json") { r ->
        val user = r.me()
        if (r.f("add_company_flag") == "1") {
            s.list("companies") += company(r, obj("id" to s.nextId("companies"), "user_id" to user["id"], "store_credit" to 0.0))
            return@post obj("message" to "Firma a fost adaugata.")
        }
        val email = r.f("User[email]")
        if (!EMAIL.matches(email)) throw ApiError("Adresa de email nu este valida.")
        if (s.userByEmail(email).let { it != null && it !== user }) throw ApiError("Exista deja un cont cu adresa $email.")
        val bday = r.f("Person[bday]")
        if (bday.isNotEmpty() && !Regex("\\d{4}-\\d{2}-\\d{2}").matches(bday)) throw ApiError("Data nasterii nu este valida.")
        user["email"] = email
        user["last_name"] = need(r.f("Person[lname]"), "Introdu numele.")
        user["first_name"] = need(r.f("Person[fname]"), "Introdu prenumele.")
        user["phone"] = r.f("User[phone]")
        user["birth_date"] = bday.ifEmpty { null }
        obj("message" to "Datele au fost salvate.")
    }
    post("/resetare-parola-utilizator\\.json") { r ->
        val user = r.me()
        if (user["_password"] != r.form["User[old-password]"]) throw ApiError("Parola actuala nu este corecta.")
        if (r.f("User[password]").length < 6) throw ApiError("Parola noua trebuie sa aiba cel putin 6 caractere.")
        if (r.form["User[password]"] != r.form["User[confirm-password]"]) throw ApiError("Parolele nu coincid.")
        user["_password"] = r.form["User[password]"]
        obj("message" to "Parola a fost schimbata.")
    }
    post("/users/deleteAccount\\.json") { r ->
        val user = r.me()
        if (user["cancel_account_request"] != null) throw ApiError("Ai trimis deja o cerere de stergere a contului.")
        user["cancel_account_request"] = "Ai cerut stergerea contului pe ${now()}."
        user["_cancel_reason"] = r.f("reason")
        obj("message" to "Cererea de stergere a contului a fost inregistrata. Contul va fi sters in 30 de zile.")
    }

    post("/users/getLatestTermsVersion\\.json") { r ->
        val page = s.db.map("terms")
        val agreement = (r.me()["_policy_agreement"] as? J)?.takeIf { it["page_id"] == page["id"] && it.bool("has_agreed") }
        obj("Page" to page, "PolicyAgreement" to agreement)
    }
    post("/users/decideOnTerms\\.json") { r ->
        val user = r.me()
        val page = s.db.map("terms")
        if (r.f("page_id") != page.str("id")) throw ApiError("Versiunea politicii nu mai este actuala.")
        user["_policy_agreement"] = obj("page_id" to page["id"], "has_agreed" to (r.f("has_agreed") == "1"), "created" to now())
        obj()
    }
    // the personal-data file on the shop's site
    get("/contul-meu/date-personale") { r ->
        val user = r.me()
        pdf("Date personale - ${user["first_name"]} ${user["last_name"]}", listOf("Email: ${user["email"]}", "Telefon: ${user["phone"]}", "Data nasterii: ${user["birth_date"]}") +
            s.owned("addresses", user).map { "Adresa: ${s.addressJson(it)["name"]}" } + s.owned("companies", user).map { "Firma: ${it["name"]}, CUI ${it["vat"]}" })
    }
    get("/users/getInvoiceSum\\.json") { r ->
        val user = r.me()
        obj("bar_invoice_sum" to s.invoiceSum(user), "current_type" to s.resellerType(user)?.get("name"),
            "bar_invoice_types" to s.list("reseller_types"))
    }

    // addresses
    fun address(r: Req, a: J): J {
        a["state"] = need(r.f("UserAddress[state]"), "Alege judetul.")
        a["city"] = need(r.f("UserAddress[city]"), "Alege localitatea.")
        a["street_name"] = need(r.f("UserAddress[street_name]"), "Introdu strada.")
        a["street_nr"] = need(r.f("UserAddress[street_nr]"), "Introdu numarul.")
        a["zip"] = r.f("UserAddress[zip]")
        a["address_line_1"] = r.f("UserAddress[address_line_1]")
        a["street_id"] = streets(s, a.str("state"), a.str("city")).find { it.str("name").equals(a.str("street_name"), true) }?.get("id")
        return a
    }
    fun mine(r: Req, name: String, what: String) =
        s.owned(name, r.me()).find { it.str("id") == r.g(0) } ?: throw ApiError("$what nu a fost gasita.")

    post("/users/addAddress\\.json") { r ->
        s.list("addresses") += address(r, obj("id" to s.nextId("addresses"), "user_id" to r.me()["id"]))
        obj("message" to "Adresa a fost adaugata.")
    }
    post("/users/editAddress/(\\d+)\\.json") { r -> address(r, mine(r, "addresses", "Adresa")); obj("message" to "Adresa a fost salvata.") }
    get("/users/editAddress/(\\d+)\\.json") { r -> s.addressJson(mine(r, "addresses", "Adresa")) }
    get("/sterge-adresa/(\\d+)\\.json") { r -> s.list("addresses").remove(mine(r, "addresses", "Adresa")); obj("message" to "Adresa a fost stearsa.") }

    // companies (added through POST /contul-meu.json above)
    post("/editare-companie/(\\d+)\\.json") { r -> company(r, mine(r, "companies", "Firma")); obj("message" to "Firma a fost salvata.") }
    get("/editare-companie/(\\d+)\\.json") { r -> s.companyJson(mine(r, "companies", "Firma")) }
    get("/sterge-companie/(\\d+)\\.json") { r -> s.list("companies").remove(mine(r, "companies", "Firma")); obj("message" to "Firma a fost stearsa.") }

    // counties → cities → streets → zip
    post("/users/getRomanianCities\\.json") { r -> county(s, r.f("data[county]"))?.keys?.toList() ?: emptyList<String>() }
    post("/users/getStreets\\.json") { r ->
        val city = county(s, r.f("data[county]"))?.entries?.find { it.key.equals(r.f("data[city]"), true) }?.value as? J
        val streets = city?.list("streets")
        when {
            !streets.isNullOrEmpty() -> streets.map { obj("id" to it["id"], "name" to it["name"]) }
            city?.get("zip") != null -> obj("status" to 2, "code" to city["zip"])
            else -> obj()
        }
    }
    post("/users/getZipCode\\.json") { r ->
        val street = s.db.map("localities").values.flatMap { (it as J).values }.flatMap { (it as J).list("streets") }
            .find { it.str("id") == r.f("street") } ?: throw ApiError("Strada nu a fost gasita.")
        val nr = Regex("\\d+").find(r.f("number"))?.value?.toLong() ?: 0
        // "zips": [[from, to, zip], …] by street number
        val zip = street.items("zips").map { it as List<*> }.find { nr >= (it[0] as Number).toLong() && nr <= (it[1] as Number).toLong() }
            ?: street.items("zips").first() as List<*>
        obj("message" to zip[2].toString())
    }
}

private fun company(r: Req, c: J): J {
    c["name"] = need(r.f("UserCompany[name]"), "Introdu numele firmei.")
    c["vat"] = need(r.f("UserCompany[VAT]"), "Introdu codul fiscal (CUI).")
    c["registered"] = r.f("UserCompany[registered]")
    c["bank_name"] = r.f("UserCompany[bank_name]")
    c["bank_account"] = r.f("UserCompany[bank_account]")
    c["state"] = need(r.f("UserCompany[state]"), "Alege judetul.")
    c["city"] = need(r.f("UserCompany[city]"), "Alege localitatea.")
    c["address_line_1"] = r.f("UserCompany[address_line_1]")
    return c
}

@Suppress("UNCHECKED_CAST")
private fun county(s: State, name: String) = s.db.map("localities").entries.find { it.key.equals(name.trim(), true) }?.value as? J

private fun streets(s: State, county: String, city: String) =
    (county(s, county)?.entries?.find { it.key.equals(city, true) }?.value as? J)?.list("streets") ?: emptyList<J>()
