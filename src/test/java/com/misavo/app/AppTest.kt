package com.misavo.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.misavo.app.pref.UserPrefs
import com.misavo.app.ui.activities.LoginActivity
import com.misavo.app.ui.activities.MainActivity
import com.misavo.app.ui.customview.DialogNotification
import com.misavo.base.adapters.AppRecycleAdapter
import com.misavo.base.util.activePage
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AndroidKeyStoreProvider
import stubs.ReplacementServer
import java.time.Duration
import java.lang.reflect.Proxy
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/** What the start sets up too: the replacement server, the app pointed at it, the key store stand-in. */
object Backend {
    fun start(): ReplacementServer {
        AndroidKeyStoreProvider.register()
        return ReplacementServer().also { System.setProperty("misavo.api.url", it.url) }
    }
}

/** Each test gets a freshly seeded server and no stored account. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ReplacementServer

    @Before
    fun startBackend() {
        server = Backend.start()
        UserPrefs.getInstance().clear()
    }

    @After
    fun stopBackend() {
        // No answer may come back into the next test
        settle()
        server.close()
    }

    /** Runs the main thread until the condition holds, while server answers come in. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(5)
        }
        fail("Timed out waiting for $what")
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { waitUntil("${type.simpleName} to settle") { true } }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Lets the app's server calls finish and their answers reach the screen, as a user waits for a
     * screen to load before tapping on.
     */
    fun settle() {
        val api = MyApp.get().api
        val service = api.javaClass.getDeclaredField("retrofitService").apply { isAccessible = true }.get(api)
        val handler = Proxy.getInvocationHandler(service)
        val retrofit = handler.javaClass.declaredFields.first { it.type == Retrofit::class.java }.apply { isAccessible = true }.get(handler) as Retrofit
        val dispatcher = (retrofit.callFactory() as OkHttpClient).dispatcher()
        waitUntil("the app's server calls") { dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.click(id: Int) {
        settle()
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun Activity.dialogMessage(): String? =
        (this as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<DialogNotification>().lastOrNull()?.view?.findViewById<TextView>(R.id.txtContent)?.text?.toString()

    /** The items a list of the app's own adapters holds. */
    @Suppress("UNCHECKED_CAST")
    fun <T> Activity.items(id: Int): List<T> = (findViewById<RecyclerView>(id).adapter as AppRecycleAdapter<T, *>).items

    fun FragmentActivity.opens(page: Class<out Fragment>) = waitUntil(page.simpleName) { page.isInstance(activePage()) }

    fun Activity.back() {
        settle()
        onBackPressed()
    }

    fun Activity.row(listId: Int, position: Int): View {
        settle()
        val list = findViewById<RecyclerView>(listId)
        list.scrollToPosition(position)
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Binds row `from`'s view to the item at `to`, as the list does when it reuses a row on scrolling. */
    @Suppress("UNCHECKED_CAST")
    fun Activity.rowReusedFor(listId: Int, from: Int, to: Int): View {
        val holder = findViewById<RecyclerView>(listId).getChildViewHolder(row(listId, from))
        (findViewById<RecyclerView>(listId).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, to)
        return holder.itemView
    }

    /** The number of rows in that list, or -1 while the list isn't shown. */
    fun Activity.count(listId: Int) = findViewById<RecyclerView>(listId)?.adapter?.itemCount ?: -1

    fun Activity.rowText(listId: Int, position: Int, id: Int) = row(listId, position).findViewById<TextView>(id).text.toString()

    /** Taps the drawer's entry of that name. */
    fun Activity.drawerEntry(name: String) {
        val menu = findViewById<RecyclerView>(R.id.listMenuRy)
        var row: View? = null
        waitUntil("the drawer entry $name") {
            row = (0 until menu.childCount).map { menu.getChildAt(it) }
                .firstOrNull { name == (it.findViewById<TextView>(R.id.txtItem) ?: it.findViewById(R.id.txtHeader)).text }
            if (row == null) menu.scrollBy(0, 100)
            row != null
        }
        settle()
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in through the sign-in screen and returns the MainActivity it opens. */
    fun signIn(email: String, password: String, remember: Boolean = false): MainActivity {
        val login = start(LoginActivity::class.java)
        waitUntil("the sign-in form") { login.findViewById<View>(R.id.btnLogin) != null }
        login.type(R.id.edtEmail, email)
        login.type(R.id.edtPassword, password)
        if (remember) login.click(R.id.ckbPassword)
        login.click(R.id.btnLogin)
        return start(MainActivity::class.java, started(MainActivity::class.java))
    }

    /** Waits for an activity of that type to be started, passing over others (a permission prompt). */
    fun started(type: Class<out Activity>): Intent {
        var intent: Intent? = null
        waitUntil("${type.simpleName} to be started") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null && intent?.component?.className == type.name
        }
        return intent!!
    }
}
