/*
 * Unit tests of the record rule helpers. They cover value normalising and digit-length checks,
 * typing filters, the mapping from JSON to record cards and editor values, and the filter options.
 * They run under Robolectric because the filters are Android InputFilter and SpannableString
 * classes.
 */
package com.fennovo.app.ui.modules

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordRulesTest {
    /**
     * Parses the text and returns it as a JsonObject. Parsing fails on text that is not a JSON
     * object.
     */
    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test
    fun digitRulesNormalizeAndCheckExactLengths() {
        // Non-digits are removed from the mobile value, so the hyphen is dropped and ten digits
        // remain.
        assertEquals("9876543210", normalizeValue("mobile", "98765-43210"))
        assertEquals("RIA", normalizeValue("name", "ria"))
        assertTrue(isValidByRule("mobile", "9876543210"))
        assertFalse(isValidByRule("mobile", "987654321"))
        // pen_no needs exactly 11 digits, so 10 digits fail.
        assertFalse(isValidByRule("pen_no", "1234567890"))
        // An empty PEN passes the rule, so the field is treated as optional.
        assertTrue(isValidByRule("pen_no", ""))
        // A roll number of a single digit is accepted.
        assertTrue(isValidByRule("roll_no", "1"))
        assertEquals("Must be exactly 11 digits / 11 अंक आवश्यक", fieldError("pen_no"))
    }

    @Test
    fun typingFiltersUpperCaseAndKeepDigitsOnly() {
        val filters = buildInputFilters("mobile", multiline = false)
        val digits = filters.first { it !is android.text.InputFilter.LengthFilter }
        // Following the InputFilter contract, an empty result drops the typed text. Here that
        // happens because the text contains a space among the digits.
        assertEquals("", digits.filter("98 76", 0, 5, android.text.SpannableString(""), 0, 0))
        // A null result accepts the typed text unchanged, which happens when the text is all
        // digits.
        assertEquals(null, digits.filter("9876", 0, 4, android.text.SpannableString(""), 0, 0))
        // Name fields upper-case what is typed.
        assertTrue(buildInputFilters("name", multiline = false).any { it is android.text.InputFilter.AllCaps })
    }

    @Test
    fun jsonBecomesCardsAndFormValues() {
        val student = json("""{"id":7,"name":"RIA","class":"5","section":"","admission_no":"A7","roll_no":"3","mobile":"","status":"LOCKED","card_status":"PRINTED","student_image_url":"u","can_delete":false}""")
        val card = student.toRecordCard(ModuleType.STUDENTS)
        assertEquals("7", card.id)
        assertEquals("5", card.subtitle)
        // meta joins the admission number and the roll number.
        assertEquals("Adm A7  |  Roll 3", card.meta)
        // The status shown joins the record status and the card status.
        assertEquals("LOCKED / PRINTED", card.status)
        assertFalse(card.canDelete)

        val klass = json("""{"id":1,"ClassName":"5","ClassPref":5,"sections":["A","B"],"status":1}""")
        assertEquals("A, B", klass.toRecordCard(ModuleType.CLASSES).meta)
        val values = klass.toEditorValues(ModuleType.CLASSES)
        assertEquals("A, B", values["sections"])
        assertEquals("Active", values["status"])
        // An aadhar value of "0" turns into an empty editor value.
        assertEquals("", json("""{"aadhar":"0"}""").toEditorValues(ModuleType.STUDENTS)["aadhar"])
        // Seed text that is not JSON gives an empty map instead of an error.
        assertEquals(emptyMap<String, String>(), "not json".toSeedValues(ModuleType.STUDENTS))
    }

    @Test
    fun filterOptionsFallBackToTheClassSectionsMap() {
        // With available_classes empty, the classes are taken from the map's keys in order, and
        // the sections come out as A, B.
        val options = json("""{"available_classes":[],"class_sections_map":{"5":["A","B"],"6":["A"]}}""").toDatabaseFilterOptions()
        assertEquals(listOf("5", "6"), options.availableClasses)
        assertEquals(listOf("A", "B"), options.availableSections)
    }
}
