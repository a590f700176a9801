// Stand-in for the school's PHP JSON API, which can't be had here. A small working server on
// 127.0.0.1 under /id-secure-hub/api/school/: it answers every endpoint and action the app sends,
// in the envelope {success, message, data, meta}, from data seeded from stubs/server/seed.json and
// changed by the calls. Every call but login needs "Authorization: Bearer <token>" (else HTTP 401).
// Uploaded images are kept in memory; seeded image names are drawn as plain coloured pictures.
// Start alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.fennovo.stub.SchoolApiStub
package com.fennovo.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

class SchoolApiStub(private val seedFile: File = File("stubs/server/seed.json"), port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private lateinit var db: JsonObject
    private val tables = mutableMapOf<String, JsonArray>()
    private val tokens = mutableSetOf<String>()
    private val otps = mutableMapOf<String, String>()
    private val images = mutableMapOf<String, ByteArray>()
    val activity = mutableListOf<String>()
    /** While true the API answers HTTP 503, as a server down for maintenance does. */
    @Volatile
    var unavailable = false
    /** While this holds for a call (script, parameters), the call waits unanswered, as on a slow link. */
    @Volatile
    var holding: ((String, Map<String, String>) -> Boolean)? = null

    /** Every API call received, as script to its parameters, oldest first. */
    val requests = mutableListOf<Pair<String, Map<String, String>>>()

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/id-secure-hub/api/school/"
    private val uploadsUrl: String get() = "http://127.0.0.1:$port/id-secure-hub/uploads/"

    init {
        reset()
        server.createContext("/id-secure-hub/") { exchange -> synchronized(this) { handle(exchange) } }
        // Each call on its own thread, so one held call doesn't stop the others.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    /** Back to the seed data: no sessions, no uploads, no OTPs. */
    @Synchronized
    fun reset() {
        db = JsonParser.parseString(seedFile.readText()).asJsonObject
        tables.clear()
        listOf("students", "staff", "awards", "classes", "designations", "design_approvals", "shipments")
            .forEach { tables[it] = db.getAsJsonArray(it) }
        tokens.clear(); otps.clear(); images.clear(); activity.clear(); requests.clear()
        unavailable = false
        holding = null
    }

    /** The code the last send_otp issued for a design, as the SMS gateway would deliver it. */
    @Synchronized
    fun otpFor(designId: String): String? = otps[designId]

    /** Ends every session, as the server does when tokens expire. */
    @Synchronized
    fun expireSessions() = tokens.clear()

    @Synchronized
    fun record(table: String, id: String): JsonObject? = find(table, id)

    @Synchronized
    fun imageBytes(url: String): ByteArray? = images[url.substringAfterLast('/').substringBefore('?')]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path.contains("/uploads/")) {
            val name = path.substringAfterLast('/')
            val bytes = images[name] ?: if (name.startsWith("seed_")) drawn(name) else null
            if (bytes == null) return send(exchange, 404, "not found".toByteArray(), "text/plain")
            return send(exchange, 200, bytes, if (bytes[0] == 0x89.toByte()) "image/png" else "image/jpeg")
        }
        val script = path.substringAfterLast('/')
        if (unavailable) return reply(exchange, 503, envelope(false, "Service unavailable", null))
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val params = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val p = params.entrySet().associate { it.key to it.value.asString }
        requests += script to p
        // Waiting gives up the lock, so other calls are answered meanwhile.
        while (holding?.invoke(script, p) == true) (this as Object).wait(20)
        if (script != "login.php") {
            val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
            if (token !in tokens) return reply(exchange, 401, envelope(false, "Unauthorized: please login again", null))
        }
        val result = try {
            route(script, p.getOrDefault("action", ""), p, exchange)
        } catch (error: NoSuchElementException) {
            envelope(false, error.message ?: "Not found", null)
        }
        reply(exchange, 200, result)
    }

    private fun route(script: String, action: String, p: Map<String, String>, exchange: HttpExchange): JsonObject = when (script) {
        "login.php" -> login(p)
        "logout.php" -> {
            tokens.remove(exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim())
            envelope(true, "Logged out", JsonObject())
        }
        "app_activity.php" -> {
            activity += p.getOrDefault("activity_type", "")
            ok(obj("activity_type" to p["activity_type"], "session_id" to "S-${activity.size}"))
        }
        "dashboard_api.php" -> dashboard(action, p)
        "student_api.php" -> module("students", action, p)
        "staff_api.php" -> module("staff", action, p)
        "award_api.php" -> module("awards", action, p)
        "class_section_api.php" -> module("classes", action, p)
        "designation_api.php" -> module("designations", action, p)
        "branch_student_status_api.php" -> cardStatus(action, p)
        "design_approval_api.php" -> designs(action, p)
        "shipment_api.php" -> shipments(action, p)
        else -> envelope(false, "Unknown endpoint $script", null)
    }

    private fun login(p: Map<String, String>): JsonObject {
        val login = db.getAsJsonObject("login")
        if (p["email"] != login["email"].asString || p["password"] != login["password"].asString) {
            return envelope(false, "Invalid email or password", null)
        }
        val token = UUID.randomUUID().toString()
        tokens += token
        return ok(obj("token" to token, "session_id" to "S-$token".take(12), "expires_at" to "2099-12-31 23:59:59", "institute" to institute()), "Login successful")
    }

    private fun institute(): JsonObject = db.getAsJsonObject("institute").deepCopy().apply {
        addProperty("institute_logo_url", url(this["institute_logo"].asString))
    }

    private fun dashboard(action: String, p: Map<String, String>): JsonObject {
        val limit = p["limit"]?.toIntOrNull() ?: 6
        fun recent(table: String) = ok(obj("items" to JsonArray().apply {
            rows(table).sortedByDescending { it["id"].asInt }.take(limit).forEach { add(view(table, it)) }
        }))
        return when (action) {
            "overview" -> {
                val people = rows("students") + rows("staff")
                val printed = people.count { printed(it) }
                val records = people.size + rows("awards").size
                val totalPrinted = printed + rows("awards").count { printed(it) }
                val designs = rows("design_approvals")
                ok(obj(
                    "counts" to obj(
                        "students" to rows("students").size, "staff" to rows("staff").size, "awards" to rows("awards").size,
                        "classes" to rows("classes").size, "designations" to rows("designations").size,
                        "no_image" to people.count { it.s("student_image").isBlank() },
                        "printed_cards" to printed, "printed_awards" to rows("awards").count { printed(it) },
                        "pending" to people.count { !printed(it) }, "rejected" to people.count { it.s("status") == "REJECTED" },
                        "design_approvals_total" to designs.size,
                        "design_approvals_pending" to designs.count { it.s("verified_by_institute") != "Yes" },
                        "design_approvals_verified" to designs.count { it.s("verified_by_institute") == "Yes" },
                        "design_approvals_approved" to designs.count { it.s("status") == "APPROVED" },
                        "design_approvals_rejected" to designs.count { it.s("status") == "REJECTED" },
                    ),
                    "totals" to obj(
                        "total_records" to records, "total_printed" to totalPrinted,
                        "completion_percent" to if (records == 0) 0.0 else Math.round(totalPrinted * 1000.0 / records) / 10.0,
                        "data_with_issues" to people.count { it.s("mobile").length != 10 },
                    ),
                ))
            }
            "profile" -> ok(obj("institute" to institute()))
            "recent_students" -> recent("students")
            "recent_staff" -> recent("staff")
            "recent_awards" -> recent("awards")
            else -> unknown(action)
        }
    }

    private fun module(table: String, action: String, p: Map<String, String>): JsonObject = when (action) {
        "list" -> list(table, p, filterOf(table, p))
        "detail" -> ok(view(table, require(table, p["id"])))
        "create" -> {
            val row = JsonObject()
            row.addProperty("id", (rows(table).maxOfOrNull { it["id"].asInt } ?: 0) + 1)
            write(table, row, p)
            tables.getValue(table).add(row)
            ok(obj("id" to row["id"].asInt), "${label(table)} created")
        }
        "update" -> {
            val row = require(table, p["id"])
            if (printed(row)) envelope(false, "Printed records cannot be changed", null)
            else { write(table, row, p); ok(obj("id" to row["id"].asInt), "${label(table)} updated") }
        }
        "delete" -> {
            val row = require(table, p["id"])
            if (!view(table, row).b("can_delete")) envelope(false, "This record cannot be deleted", null)
            else { tables.getValue(table).remove(row); ok(obj("id" to row["id"].asInt), "${label(table)} deleted") }
        }
        "overview" -> ok(overview(table))
        "options" -> ok(options(table, p))
        "upload_image" -> {
            val row = require(table, p["id"])
            if (printed(row)) return envelope(false, "Printed records cannot be changed", null)
            val bytes = runCatching { Base64.getDecoder().decode(p["image_base64"].orEmpty()) }.getOrNull()
                ?.takeIf { it.size > 2 && it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() }
                ?: return envelope(false, "The image is not a JPEG", null)
            val field = if (p["upload_type"] == "parent_pic") "parent_pic" else "student_image"
            val name = "${table}_${row.s("id")}_${field}_${images.size + 1}.jpg"
            images[name] = bytes
            row.addProperty(field, name)
            ok(obj("image_path" to name, "image_path_url" to url(name)), "Image uploaded")
        }
        else -> unknown(action)
    }

    private fun filterOf(table: String, p: Map<String, String>): (JsonObject) -> Boolean = { row ->
        (p["class"].isNullOrBlank() || row.s("class").equals(p["class"], true)) &&
            (p["section"].isNullOrBlank() || row.s("section").equals(p["section"], true))
    }

    private fun list(table: String, p: Map<String, String>, filter: (JsonObject) -> Boolean): JsonObject {
        val search = p["search"].orEmpty().trim().lowercase()
        val matches = rows(table).filter(filter).filter { row ->
            search.isBlank() || row.entrySet().any { (_, value) -> value.isJsonPrimitive && value.asString.lowercase().contains(search) }
        }
        val page = (p["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val perPage = (p["per_page"]?.toIntOrNull() ?: 200).coerceAtLeast(1)
        val items = JsonArray().apply { matches.drop((page - 1) * perPage).take(perPage).forEach { add(view(table, it)) } }
        return ok(obj("items" to items, "pagination" to obj(
            "page" to page, "per_page" to perPage, "total" to matches.size, "total_pages" to (matches.size + perPage - 1) / perPage,
        )))
    }

    /** A stored row as the app reads it: image URLs and what may be done with it. */
    private fun view(table: String, row: JsonObject): JsonObject = row.deepCopy().apply {
        val isPrinted = printed(row)
        if (has("student_image")) addProperty("student_image_url", url(row.s("student_image")))
        if (has("parent_pic")) addProperty("parent_pic_url", url(row.s("parent_pic")))
        if (table in listOf("students", "staff", "awards")) {
            addProperty("is_printed", isPrinted)
            addProperty("is_locked", row.s("status") == "LOCKED")
            addProperty("is_read_only", isPrinted)
            addProperty("can_edit", !isPrinted)
            addProperty("can_upload_image", !isPrinted)
            addProperty("can_toggle_status", !isPrinted)
            addProperty("can_delete", !isPrinted)
            if (table == "awards") addProperty("computed_percentage", percentage(row))
            // Staff keep the designation in "class" and the qualification in "field_3".
            if (table == "staff") { addProperty("designation", row.s("class")); addProperty("qualification", row.s("field_3")) }
        } else {
            val name = if (table == "classes") row.s("ClassName") else row.s("DesignationName")
            val assigned = rows(if (table == "classes") "students" else "staff").count { it.s("class").equals(name, true) }
            addProperty("can_edit", true)
            addProperty("can_delete", assigned == 0)
            addProperty("is_assigned", assigned > 0)
            addProperty(if (table == "classes") "assigned_students" else "assigned_staff", assigned)
        }
    }

    private fun percentage(row: JsonObject): String {
        val total = row.s("total_marks").toDoubleOrNull() ?: return ""
        val obtained = row.s("obtained_marks").toDoubleOrNull() ?: return ""
        return if (total <= 0) "" else String.format("%.1f", obtained * 100 / total)
    }

    /** Stores the form's fields; classes and designations keep their own column names. */
    private fun write(table: String, row: JsonObject, p: Map<String, String>) {
        val skip = setOf("action", "id", "student_image_base64", "parent_image_base64")
        when (table) {
            "classes" -> {
                p["class_name"]?.let { row.addProperty("ClassName", it) }
                p["class_pref"]?.let { row.addProperty("ClassPref", it.toIntOrNull() ?: 0) }
                p["sections"]?.let { raw ->
                    row.add("sections", JsonArray().apply { raw.split(',').map { it.trim() }.filter { it.isNotBlank() }.distinct().forEach { add(it) } })
                }
                p["status"]?.let { row.addProperty("status", if (it.equals("Active", true) || it == "1") 1 else 0) }
            }
            "designations" -> {
                p["designation_name"]?.let { row.addProperty("DesignationName", it) }
                p["designation_pref"]?.let { row.addProperty("DesignationPref", it.toIntOrNull() ?: 0) }
                p["status"]?.let { row.addProperty("status", if (it.equals("Active", true) || it == "1") 1 else 0) }
                if (!row.has("CreationDate")) row.addProperty("CreationDate", "2026-12-17")
                row.addProperty("UpdationDate", "2026-12-17")
            }
            else -> {
                p.filterKeys { it !in skip }.forEach { (key, value) -> row.addProperty(key, value) }
                for ((field, column) in listOf("student_image_base64" to "student_image", "parent_image_base64" to "parent_pic")) {
                    val bytes = p[field]?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() } ?: continue
                    val name = "${table}_${row.s("id")}_${column}_${images.size + 1}.jpg"
                    images[name] = bytes
                    row.addProperty(column, name)
                }
                if (!row.has("status")) row.addProperty("status", if (table == "students") "UNLOCKED" else "ACTIVE")
                if (!row.has("card_status")) row.addProperty("card_status", "NOT PRINTED")
            }
        }
    }

    private fun overview(table: String): JsonObject {
        val all = rows(table)
        val withImage = all.count { it.s("student_image").isNotBlank() }
        return when (table) {
            "students", "staff" -> obj(
                (if (table == "students") "total_students" else "total_staff") to all.size,
                "with_image" to withImage, "no_image" to all.size - withImage,
                "printed_cards" to all.count { printed(it) }, "pending" to all.count { !printed(it) },
                "rejected" to all.count { it.s("status") == "REJECTED" },
            )
            "awards" -> obj(
                "total_awards" to all.size, "with_image" to withImage, "no_image" to all.size - withImage,
                "printed_awards" to all.count { printed(it) }, "pending_awards" to all.count { !printed(it) },
            )
            "classes" -> obj(
                "total_classes" to all.size, "active_classes" to all.count { it["status"].asInt == 1 },
                "inactive_classes" to all.count { it["status"].asInt != 1 },
                "total_sections" to all.sumOf { it.getAsJsonArray("sections").size() },
            )
            else -> obj(
                "total_designations" to all.size, "active_designations" to all.count { it["status"].asInt == 1 },
                "inactive_designations" to all.count { it["status"].asInt != 1 },
            )
        }
    }

    private fun classSections(): JsonObject = JsonObject().apply {
        rows("classes").filter { it["status"].asInt == 1 }.forEach { add(it.s("ClassName"), it.getAsJsonArray("sections").deepCopy()) }
    }

    private fun options(table: String, p: Map<String, String>): JsonObject {
        val map = classSections()
        val classes = JsonArray().apply { map.keySet().forEach { add(it) } }
        val designations = JsonArray().apply { rows("designations").filter { it["status"].asInt == 1 }.forEach { add(it.s("DesignationName")) } }
        val genders = JsonArray().apply { listOf("MALE", "FEMALE", "OTHER").forEach { add(it) } }
        return when (table) {
            "staff" -> obj("available_designations" to designations, "designations" to designations, "genders" to genders)
            else -> obj(
                "available_classes" to classes, "classes" to classes, "class_sections_map" to map,
                "sections" to JsonArray().apply { map.entrySet().flatMap { it.value.asJsonArray.map { s -> s.asString } }.distinct().forEach { add(it) } },
                "houses" to db.getAsJsonArray("houses"), "transports" to db.getAsJsonArray("transports"), "genders" to genders,
                "ranks" to JsonArray().apply { listOf("1ST RANK", "2ND RANK", "3RD RANK").forEach { add(it) } },
            )
        }
    }

    private fun cardStatus(action: String, p: Map<String, String>): JsonObject = when (action) {
        "overview" -> rows("students").let { all ->
            ok(obj("total_students" to all.size, "printed_cards" to all.count { printed(it) }, "not_printed_cards" to all.count { !printed(it) }))
        }
        "options" -> ok(obj("available_classes" to JsonArray().apply { classSections().keySet().forEach { add(it) } }, "class_sections_map" to classSections()))
        "list" -> list("students", p) { row ->
            filterOf("students", p)(row) &&
                (p["status"].isNullOrBlank() || p["status"] == "ALL" || row.s("status").equals(p["status"], true)) &&
                (p["card_status"].isNullOrBlank() || p["card_status"] == "ALL" || row.s("card_status").equals(p["card_status"], true))
        }
        "mark_locked", "mark_unlocked" -> {
            val ids = p["student_ids"].orEmpty().split(',').filter { it.isNotBlank() }
            if (ids.isEmpty()) return envelope(false, "No student selected", null)
            val students = ids.map { require("students", it) }
            if (students.any { printed(it) }) return envelope(false, "Printed cards cannot be changed", null)
            students.forEach { it.addProperty("status", if (action == "mark_locked") "LOCKED" else "UNLOCKED") }
            ok(obj("updated" to students.size), if (action == "mark_locked") "Card locked" else "Card unlocked")
        }
        else -> unknown(action)
    }

    private fun designView(row: JsonObject): JsonObject = row.deepCopy().apply {
        for (field in listOf("front_design_file", "back_design_file", "lanyard_design_file")) addProperty("${field}_url", url(row.s(field)))
        val verified = row.s("verified_by_institute") == "Yes"
        addProperty("is_verified", verified)
        addProperty("can_send_otp", !verified)
        addProperty("can_verify", !verified)
        addProperty("can_approve", !verified)
    }

    private fun designs(action: String, p: Map<String, String>): JsonObject = when (action) {
        "overview" -> rows("design_approvals").let { all ->
            ok(obj(
                "summary" to obj(
                    "total_designs" to all.size, "pending_verification" to all.count { it.s("verified_by_institute") != "Yes" },
                    "verified_designs" to all.count { it.s("verified_by_institute") == "Yes" },
                    "approved_designs" to all.count { it.s("status") == "APPROVED" }, "rejected_designs" to all.count { it.s("status") == "REJECTED" },
                ),
                "verification" to obj("otp_enabled" to true, "message" to "An OTP is sent to the institute's mobile", "masked_contact" to masked()),
                "institute" to institute(),
            ))
        }
        "list" -> {
            val result = list("design_approvals", p) { row ->
                (p["status"].isNullOrBlank() || row.s("status").equals(p["status"], true)) &&
                    (p["verified"].isNullOrBlank() || row.s("verified_by_institute").equals(p["verified"], true))
            }
            result.getAsJsonObject("data").add("items", JsonArray().apply {
                result.getAsJsonObject("data").getAsJsonArray("items").forEach { add(designView(it.asJsonObject)) }
            })
            result
        }
        "detail" -> ok(designView(require("design_approvals", p["id"])))
        "send_otp" -> {
            val row = require("design_approvals", p["design_id"])
            if (row.s("verified_by_institute") == "Yes") envelope(false, "This design is already verified", null)
            else {
                val code = Random.nextInt(100000, 1000000).toString()
                otps[row.s("id")] = code
                println("SMS to ${masked()}: OTP $code for design ${row.s("id")}")
                ok(obj("design_id" to row.s("id"), "skip_otp" to false, "masked_contact" to masked()), "OTP sent to ${masked()}")
            }
        }
        "verify_otp" -> {
            val row = require("design_approvals", p["design_id"])
            if (otps[row.s("id")] == null || otps[row.s("id")] != p["otp"]) envelope(false, "Invalid OTP", null)
            else {
                otps.remove(row.s("id"))
                val now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                row.addProperty("verification_time", now)
                row.getAsJsonArray("status_track").map { it.asJsonObject }.filter { it.s("status") == "Institute verification" }
                    .forEach { it.addProperty("state", "complete"); it.addProperty("timestamp", now) }
                row.addProperty("verified_by_institute", "Yes")
                row.addProperty("status", "APPROVED")
                row.addProperty("verification_method", "OTP")
                row.addProperty("verified_by", db.getAsJsonObject("login")["email"].asString)
                row.getAsJsonArray("status_track").add(obj("status" to "Approved", "state" to "complete", "timestamp" to now, "details" to "Verified with OTP"))
                ok(designView(row), "Design approved")
            }
        }
        else -> unknown(action)
    }

    private fun shipments(action: String, p: Map<String, String>): JsonObject = when (action) {
        "overview" -> rows("shipments").let { all ->
            ok(obj("total" to all.size, "in_transit" to all.count { it.s("status") == "SHIPPED" },
                "delivered" to all.count { it.s("status") == "DELIVERED" }, "cancelled" to all.count { it.s("status") == "CANCELLED" }))
        }
        "list" -> list("shipments", p) { p["status"].isNullOrBlank() || it.s("status").equals(p["status"], true) }
        "detail" -> ok(require("shipments", p["id"]).deepCopy())
        else -> unknown(action)
    }

    private fun masked(): String = db.getAsJsonObject("institute").s("contact").let { "******" + it.takeLast(4) }
    private fun label(table: String) = when (table) { "staff" -> "Staff"; "awards" -> "Award"; "classes" -> "Class"; "designations" -> "Designation"; else -> "Student" }
    private fun printed(row: JsonObject) = row.s("card_status").equals("PRINTED", true)
    private fun rows(table: String): List<JsonObject> = tables.getValue(table).map { it.asJsonObject }
    private fun find(table: String, id: String?): JsonObject? = rows(table).firstOrNull { it.s("id") == id }
    private fun require(table: String, id: String?) = find(table, id) ?: throw NoSuchElementException("${label(table)} $id not found")
    private fun url(name: String) = if (name.isBlank()) "" else uploadsUrl + name
    private fun unknown(action: String) = envelope(false, "Unknown action $action", null)
    private fun ok(data: JsonElement, message: String = "OK") = envelope(true, message, data)

    private fun envelope(success: Boolean, message: String, data: JsonElement?) = obj(
        "success" to success, "message" to message, "data" to data,
        "meta" to obj("base_url" to baseUrl, "asset_base_url" to uploadsUrl),
    )

    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
        pairs.forEach { (key, value) ->
            when (value) {
                null -> add(key, null)
                is JsonElement -> add(key, value)
                is Number -> addProperty(key, value)
                is Boolean -> addProperty(key, value)
                else -> addProperty(key, value.toString())
            }
        }
    }

    private fun JsonObject.s(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
    private fun JsonObject.b(key: String): Boolean = get(key)?.asBoolean ?: false

    /** A plain picture for a seeded image name: one colour from the name, a lighter centre. */
    private fun drawn(name: String): ByteArray {
        val image = BufferedImage(120, 150, BufferedImage.TYPE_INT_RGB)
        val graphics = image.createGraphics()
        graphics.color = Color(name.hashCode() or 0x404040)
        graphics.fillRect(0, 0, 120, 150)
        graphics.color = Color.WHITE
        graphics.fillOval(30, 30, 60, 80)
        graphics.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun reply(exchange: HttpExchange, status: Int, body: JsonObject) =
        send(exchange, status, gson.toJson(body).toByteArray(), "application/json")

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = SchoolApiStub(port = args.firstOrNull()?.toInt() ?: 8080).start()
            val login = stub.db.getAsJsonObject("login")
            println("School API stand-in at ${stub.baseUrl} (login ${login["email"].asString} / ${login["password"].asString})")
        }
    }
}
