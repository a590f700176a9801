package com.fennovo.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.fennovo.stub.SchoolApiStub
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The stand-in server every test talks to, started once per test sandbox. */
object TestServer {
    val stub: SchoolApiStub by lazy {
        SchoolApiStub(File("stubs/server/seed.json")).start().also {
            System.setProperty("fennovo.api.base_url", it.baseUrl)
        }
    }

    fun fresh(): SchoolApiStub = stub.also { it.reset() }
}

/** Runs the main looper until the condition holds; network calls finish on their own threads. */
fun waitFor(what: String = "condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Advancing the clock lets frames (layout), debounces and delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** Runs the main looper for a while, so that replies the app no longer waits for still arrive. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    waitFor("$ms ms") { System.currentTimeMillis() > end }
}

/** Collects what escapes the main thread's coroutines from now on: on a phone, each ends the app. */
fun crashes(): List<Throwable> = mutableListOf<Throwable>().also { list ->
    Thread.currentThread().setUncaughtExceptionHandler { _, error -> list += error }
}

/** Starts the manifest's launcher activity, as Android's launcher would. */
fun launchApp(): Activity {
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Starts the activity that this one asked for, as the system would. */
fun startNext(from: Activity): Activity {
    val intent: Intent = shadowOf(from).nextStartedActivity ?: error("No activity started")
    // Robolectric lists a plain start among the starts for a result too: take it off there as well.
    shadowOf(from).nextStartedActivityForResult
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Signs in through the login form with the seed login and returns the home screen. */
fun signIn(): HomeActivity {
    val login = launchApp() as LoginActivity
    login.findViewById<TextView>(R.id.emailEdit).text = "office@greenfield.example"
    login.findViewById<TextView>(R.id.passwordEdit).text = "school123"
    login.findViewById<View>(R.id.loginButton).performClick()
    waitFor("sign in") { login.isFinishing }
    return startNext(login) as HomeActivity
}

fun View.texts(): List<String> = buildList {
    if (this@texts is TextView && isShown) add(text.toString())
    if (this@texts is android.view.ViewGroup) for (i in 0 until childCount) addAll(getChildAt(i).texts())
}

/** Picks a drawer entry, as a tap on it would, and lets its screen load. */
fun HomeActivity.open(itemId: Int) {
    val menu = findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigationView).menu
    onNavigationItemSelected(menu.findItem(itemId))
    shadowOf(Looper.getMainLooper()).idle()
}

fun HomeActivity.screen(): androidx.fragment.app.Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

/** The text field of a form whose hint starts with the label. */
fun View.field(label: String): android.widget.EditText {
    if (this is com.google.android.material.textfield.TextInputLayout && hint?.toString()?.startsWith(label) == true) return editText!!
    if (this is android.view.ViewGroup) for (i in 0 until childCount) runCatching { return getChildAt(i).field(label) }
    throw NoSuchElementException(label)
}

/** Picks an entry of a dropdown as a tap on it would. */
fun android.widget.AutoCompleteTextView.choose(value: String) {
    val position = (0 until adapter.count).first { adapter.getItem(it).toString() == value }
    setText(value, false)
    onItemClickListener?.onItemClick(null, this, position, position.toLong())
}

/** The requests the stand-in got for a script, newest last. */
fun requestsTo(script: String) = TestServer.stub.requests.filter { it.first == script }.map { it.second }

fun androidx.recyclerview.widget.RecyclerView.cardTitles(): List<String> =
    (0 until (adapter?.itemCount ?: 0)).map { cardAt(it).findViewById<TextView>(R.id.titleText).text.toString() }

fun latestDialogButton(which: Int): View =
    (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which)

/** Android creates the manifest's content providers (ML Kit's init among them) as the app starts; Robolectric on first use. */
fun startProviders() {
    val app = RuntimeEnvironment.getApplication()
    app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers
        .forEach { runCatching { app.contentResolver.acquireContentProviderClient(it.authority)?.close() } }
}

/**
 * Runs the camera screen that the caller asked for: a manual capture, the crop screen's Crop, then
 * Use. Hands the camera's result back to the caller.
 */
fun takePhoto(caller: Activity) {
    val cameraRequest = shadowOf(caller).nextStartedActivityForResult ?: error("No camera started")
    val camera = Robolectric.buildActivity(com.fennovo.app.ui.student.StudentCameraActivity::class.java, cameraRequest.intent).setup().visible().get()
    val capture = camera.findViewById<View>(R.id.captureButton)
    waitFor("camera ready") { capture.isEnabled }
    capture.performClick()
    cropAndReturn(camera)
    waitFor("review") { camera.findViewById<View>(R.id.reviewControls).visibility == View.VISIBLE }
    camera.findViewById<View>(R.id.useButton).performClick()
    shadowOf(caller).receiveResult(cameraRequest.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
}

/** Runs the crop screen the activity opened, taps Crop and hands its result back. */
fun cropAndReturn(activity: Activity) {
    waitFor("crop screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
    val request = shadowOf(activity).nextStartedActivityForResult
    val crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity::class.java, request.intent).setup().get()
    val found = ArrayList<View>()
    crop.window.decorView.findViewsWithText(found, "Crop", View.FIND_VIEWS_WITH_TEXT)
    found.first().performClick()
    shadowOf(activity).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
}

/** The card at a list position, scrolled into view. */
fun androidx.recyclerview.widget.RecyclerView.cardAt(position: Int): View {
    scrollToPosition(position)
    waitFor("card $position") { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Signs in on a fresh stand-in with the camera permission granted and ML Kit started. */
fun signInWithCamera(): HomeActivity {
    TestServer.fresh()
    startProviders()
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
    return signIn()
}

/** How many rows the list lays out one below another inside its own bounds (0 if any overlap). */
fun androidx.recyclerview.widget.RecyclerView.rowsLaidOut(): Int {
    waitFor("layout") { !isLayoutRequested }
    val rows = (0 until childCount).map { getChildAt(it) }.filter { it.height > 0 && it.top >= 0 && it.bottom <= height }.sortedBy { it.top }
    return if (rows.zipWithNext().all { (upper, lower) -> lower.top >= upper.bottom }) rows.size else 0
}

/** The whole text shows: not ellipsized, and a chip as wide as its text and icon. */
fun View.textFits(): Boolean = when (this) {
    is com.google.android.material.chip.Chip -> chipDrawable.intrinsicWidth <= width
    is TextView -> layout != null && (0 until layout.lineCount).none { layout.getEllipsisCount(it) > 0 }
    else -> true
}

/** A control a user can see, tap and read: shown, at least 48dp wide, on screen and its text whole. */
fun View.isUsable(): Boolean {
    val at = IntArray(2).also { getLocationOnScreen(it) }
    val screen = resources.displayMetrics
    return isShown && width >= 48 * screen.density && at[0] >= 0 && at[0] + width <= screen.widthPixels &&
        at[1] >= 0 && at[1] + height <= screen.heightPixels && textFits()
}
