/*
 * Runs the signed-in part of the app as one activity. A side drawer swaps screens into a single
 * fragment container and keeps the toolbar title in step, and the drawer header shows the current
 * institute. onCreate installs edge-to-edge inset handling first, then sends the user to login if
 * there is no session; otherwise it wires the drawer and header and shows the dashboard. Logout
 * and session expiry both go through clearLocalSession and then openLogin, which replaces the
 * task. Lifecycle callbacks report open, foreground and background events to the repository, but
 * only while a session exists.
 */
package com.fennovo.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.google.android.material.navigation.NavigationView
import com.fennovo.app.data.AppResult
import com.fennovo.app.data.SchoolRepository
import com.fennovo.app.data.SessionManager
import com.fennovo.app.data.model.Institute
import com.fennovo.app.databinding.ActivityHomeBinding
import com.fennovo.app.ui.approvals.DesignApprovalFragment
import com.fennovo.app.ui.cards.CardLockUnlockFragment
import com.fennovo.app.ui.dashboard.DashboardFragment
import com.fennovo.app.ui.dashboard.OperationalOverviewFragment
import com.fennovo.app.ui.modules.ModuleManagementFragment
import com.fennovo.app.ui.modules.ModuleType
import com.fennovo.app.ui.orders.ShipmentTrackingFragment
import com.fennovo.app.ui.photo.PhotoCaptureFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private lateinit var binding: ActivityHomeBinding
    private lateinit var repository: SchoolRepository
    private lateinit var sessionManager: SessionManager

    private lateinit var headerName: TextView
    private lateinit var headerMeta: TextView
    private lateinit var headerLogo: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar grows by the top system-bar inset and pads its content down by the same
        // amount, so it draws under the status bar. For example, a base height of 147px with a
        // 63px inset gives a 210px bar with 63px top padding; the next pass reads 147 from the
        // tag, not 210. The fragment container and the drawer get the bottom inset, and the drawer
        // also gets the top inset.
        ViewCompat.setOnApplyWindowInsetsListener(binding.drawerLayout) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The base toolbar height is kept in its tag so repeated inset passes don't keep adding the top inset.
            val baseToolbarHeight = binding.toolbar.tag as? Int
                ?: binding.toolbar.layoutParams.height
                    .takeIf { it > 0 }
                    ?: resolveActionBarSize()
            binding.toolbar.tag = baseToolbarHeight
            binding.toolbar.updateLayoutParams {
                height = baseToolbarHeight + bars.top
            }
            binding.toolbar.updatePadding(top = bars.top)

            binding.fragmentContainer.updatePadding(bottom = bars.bottom)
            binding.navigationView.updatePadding(top = bars.top, bottom = bars.bottom)
            insets
        }

        // Both are created before the login check, so the session-dependent paths have them even
        // when onCreate returns early.
        repository = SchoolRepository(this)
        sessionManager = SessionManager(this)

        // With no session, the toolbar, drawer and header fields are never set up, because the
        // activity is leaving for login.
        if (!sessionManager.isLoggedIn) {
            openLogin()
            return
        }

        setSupportActionBar(binding.toolbar)
        // ActionBarDrawerToggle uses these two strings as the accessibility descriptions for
        // opening and closing the drawer.
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawerLayout,
            binding.toolbar,
            R.string.menu_dashboard,
            R.string.menu_student_entry
        )
        binding.drawerLayout.addDrawerListener(toggle)
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState()
        binding.navigationView.setNavigationItemSelectedListener(this)
        binding.navigationView.getHeaderView(0).apply {
            headerLogo = findViewById(R.id.headerLogo)
            headerName = findViewById(R.id.headerName)
            headerMeta = findViewById(R.id.headerMeta)
        }
        updateHeader(sessionManager.getInstitute())

        // After recreation, the fragment manager restores the current fragment itself, and the
        // saved title is put back. Only a fresh start picks the dashboard.
        if (savedInstanceState == null) {
            binding.navigationView.setCheckedItem(R.id.nav_dashboard)
            showFragment(DashboardFragment.newInstance(), getString(R.string.school_dashboard))
        } else {
            // May restore a null title if none was saved.
            supportActionBar?.title = savedInstanceState.getCharSequence("toolbar_title")
        }
        logActivity("app_open")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence("toolbar_title", supportActionBar?.title)
    }

    override fun onStart() {
        super.onStart()
        logActivity("app_foreground")
    }

    override fun onStop() {
        // Logs before super.onStop so the event is sent while the activity is still stopping, not
        // already stopped.
        logActivity("app_background")
        super.onStop()
    }

    /**
     * Every branch closes the drawer and returns true, which lets NavigationView mark the item as
     * selected. An unknown id only closes the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_dashboard -> showFragment(DashboardFragment.newInstance(), getString(R.string.school_dashboard))
            R.id.nav_overview -> showFragment(OperationalOverviewFragment.newInstance(), getString(R.string.menu_overview))
            R.id.nav_design_approvals -> showDesignApprovals()
            R.id.nav_student_entry -> showModule(ModuleType.STUDENTS)
            R.id.nav_staff -> showModule(ModuleType.STAFF)
            R.id.nav_awards -> showModule(ModuleType.AWARDS)
            R.id.nav_classes -> showModule(ModuleType.CLASSES)
            R.id.nav_designations -> showModule(ModuleType.DESIGNATIONS)
            R.id.nav_photo_capture -> showFragment(PhotoCaptureFragment.newInstance(), getString(R.string.menu_photo_capture))
            R.id.nav_card_lock_unlock -> showFragment(CardLockUnlockFragment.newInstance(), getString(R.string.card_lock_unlock_title))
            R.id.nav_shipments -> showFragment(ShipmentTrackingFragment.newInstance(), getString(R.string.shipment_title))
            R.id.nav_logout -> logout()
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * When navigation comes from outside the drawer, these move the drawer's checkmark themselves
     * so it still matches the screen shown.
     */
    fun showStudentEntry() {
        binding.navigationView.setCheckedItem(R.id.nav_student_entry)
        showModule(ModuleType.STUDENTS)
    }

    fun showDesignApprovals() {
        binding.navigationView.setCheckedItem(R.id.nav_design_approvals)
        showFragment(DesignApprovalFragment.newInstance(), getString(R.string.design_approval_title))
    }

    fun updateHeader(institute: Institute?) {
        val current = institute ?: sessionManager.getInstitute()
        headerName.text = current?.fullname ?: "Institute"
        headerMeta.text = current?.let {
            "${it.branchId} | ${it.contact.ifBlank { it.email }}"
        } ?: "No active session"
        Coil.imageLoader(headerLogo.context).enqueue(
            ImageRequest.Builder(headerLogo.context)
                .data(current?.logoUrl?.ifBlank { null } ?: R.drawable.app_logo)
                .target(headerLogo)
                .crossfade(true)
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo)
                .build()
        )
        // Writes the shown institute back to the session. When the argument was null, this
        // re-saves the stored value unchanged.
        current?.let { sessionManager.saveInstitute(it) }
    }

    /**
     * Uses replace without a back stack entry, so Back leaves the activity rather than returning
     * to the previous screen. The title is set before the commit.
     */
    private fun showFragment(fragment: Fragment, title: String) {
        supportActionBar?.title = title
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .commit()
    }

    fun showModule(module: ModuleType, databaseMode: Boolean = false) {
        showFragment(
            ModuleManagementFragment.newInstance(module, databaseMode),
            moduleScreenTitle(module, databaseMode)
        )
    }

    /**
     * Only STUDENTS and STAFF get a separate database title. For example, CLASSES with
     * databaseMode true still returns module.title.
     */
    private fun moduleScreenTitle(module: ModuleType, databaseMode: Boolean): String {
        if (!databaseMode) return module.title
        return when (module) {
            ModuleType.STUDENTS -> getString(R.string.student_database_title)
            ModuleType.STAFF -> getString(R.string.staff_database_title)
            else -> module.title
        }
    }

    /**
     * Waits for the server logout, then clears local data whatever the result. An error only adds
     * a toast before the app goes to login.
     */
    private fun logout() {
        lifecycleScope.launch {
            val result = repository.logout(
                deviceId = deviceId(),
                appVersion = "1.0",
                osType = "Android",
                osVersion = Build.VERSION.RELEASE.orEmpty()
            )
            clearLocalSession()
            if (result is AppResult.Error) {
                Toast.makeText(this@HomeActivity, result.message, Toast.LENGTH_LONG).show()
            }
            openLogin()
        }
    }

    /**
     * Sends the event in a coroutine and does not wait for or check the result. With no session it
     * sends nothing.
     */
    private fun logActivity(type: String) {
        if (!sessionManager.isLoggedIn) return
        lifecycleScope.launch {
            repository.sendAppActivity(
                activityType = type,
                deviceId = deviceId(),
                deviceModel = Build.MODEL.orEmpty(),
                deviceBrand = Build.BRAND.orEmpty(),
                osType = "Android",
                osVersion = Build.VERSION.RELEASE.orEmpty(),
                appVersion = "1.0"
            )
        }
    }

    /**
     * Returns the platform ANDROID_ID, or an empty string if the lookup gives null.
     */
    private fun deviceId(): String =
        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    private fun openLogin() {
        startActivity(
            Intent(this, LoginActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK makes login the only activity in a fresh task.
                // finish() then ends this one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
        finish()
    }

    /**
     * Returns false while the session is still valid, leaving the caller to handle its error
     * itself. Otherwise it shows a non-blank message, wipes local data, opens login and returns
     * true.
     */
    fun handleSessionExpiry(message: String?): Boolean {
        if (sessionManager.isLoggedIn) return false
        if (!message.isNullOrBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
        clearLocalSession()
        openLogin()
        return true
    }

    private fun clearLocalSession() {
        sessionManager.clear()
        clearAppCaches()
    }

    /**
     * Errors from deleting the cache directories are swallowed by runCatching. Coil's memory cache
     * is cleared at once on the calling thread, while its disk cache is cleared on the IO
     * dispatcher.
     */
    private fun clearAppCaches() {
        runCatching { cacheDir.deleteRecursively() }
        externalCacheDir?.let { cache -> runCatching { cache.deleteRecursively() } }
        val imageLoader = Coil.imageLoader(this)
        imageLoader.memoryCache?.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            runCatching { imageLoader.diskCache?.clear() }
        }
    }

    /**
     * Reads the theme's actionBarSize in pixels, or 0 if the theme does not define it. recycle()
     * runs in the finally block, so the typed array is released even if reading fails.
     */
    private fun resolveActionBarSize(): Int {
        val attrs = intArrayOf(android.R.attr.actionBarSize)
        return theme.obtainStyledAttributes(attrs).run {
            try {
                getDimensionPixelSize(0, 0)
            } finally {
                recycle()
            }
        }
    }
}
