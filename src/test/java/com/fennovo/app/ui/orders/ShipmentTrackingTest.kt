/*
 * Robolectric tests of the shipments screen, run against a freshly seeded TestServer stub. setUp
 * signs in, opens the screen and waits for both order rows and the order total. Each test then
 * searches, selects the first remaining order and checks the detail panel. One test checks the
 * timeline and the tracking button, which starts a browser view intent. The other checks that an
 * order without a tracking link shows a hint instead of the button.
 */
package com.fennovo.app.ui.orders

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fennovo.app.HomeActivity
import com.fennovo.app.R
import com.fennovo.app.cardAt
import com.fennovo.app.TestServer
import com.fennovo.app.open
import com.fennovo.app.requestsTo
import com.fennovo.app.signIn
import com.fennovo.app.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.fennovo.app.rowsLaidOut

@RunWith(RobolectricTestRunner::class)
class ShipmentTrackingTest {
    private lateinit var home: HomeActivity
    /**
     * A getter, so each use finds the orders list afresh.
     */
    private val orders get() = home.findViewById<RecyclerView>(R.id.ordersRecyclerView)
    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        TestServer.fresh()
        home = signIn()
        home.open(R.id.nav_shipments)
        // Waits for the list and the total metric together, since the two can arrive at different
        // times.
        waitFor("orders") { orders.adapter?.itemCount == 2 && text(R.id.totalOrdersValue) == "2" }
        // Both orders must be laid out on screen.
        assertEquals(2, orders.rowsLaidOut())
    }

    private fun selectFirst() {
        // After a search leaves one order, the first card is that order.
        orders.cardAt(0).performClick()
    }

    @Test
    fun searchSelectSeeTheTimelineAndOpenTracking() {
        home.findViewById<TextView>(R.id.searchEdit).text = "BD123"
        waitFor("search") { orders.adapter!!.itemCount == 1 }
        // The search term goes to the server in the most recent list request.
        assertEquals("BD123", requestsTo("shipment_api.php").last { it["action"] == "list" }["search"])
        selectFirst()
        // Selecting an order loads its detail, including the full tracking id.
        waitFor("detail") { text(R.id.trackingIdValue) == "BD123456" }
        val timeline = home.findViewById<RecyclerView>(R.id.timelineRecyclerView)
        // This order's timeline has three steps.
        waitFor("timeline") { timeline.adapter?.itemCount == 3 }
        assertEquals(3, timeline.rowsLaidOut())
        val pending = timeline.cardAt(2)
        assertEquals("Delivered", pending.findViewById<TextView>(R.id.statusText).text.toString())
        // The third step, Delivered, has not happened yet, so it shows the pending text in place
        // of a timestamp.
        assertEquals(home.getString(R.string.shipment_timeline_pending), pending.findViewById<TextView>(R.id.timestampText).text.toString())

        home.findViewById<View>(R.id.openTrackingButton).performClick()
        // The shadow records the intents the activity started, and this takes the latest one.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The tracking address opened ends with the selected order's tracking id.
        assertEquals("https://tracking.example/BD123456", intent.dataString)
    }

    @Test
    fun anOrderWithoutALinkShowsTheHintInstead() {
        home.findViewById<TextView>(R.id.searchEdit).text = "LANYARDS"
        waitFor("search") { orders.adapter!!.itemCount == 1 }
        selectFirst()
        waitFor("detail") { text(R.id.selectedOrderTitle) == "LANYARDS" }
        // For an order with no tracking link, the button is hidden entirely rather than disabled.
        assertEquals(View.GONE, home.findViewById<View>(R.id.openTrackingButton).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.trackingLinkHint).visibility)
        assertEquals(home.getString(R.string.shipment_no_url), text(R.id.trackingLinkHint))
    }
}
