package com.lanvetor.VolumeMaximizer

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_list_of_sounds.di.ListOfSoundsDependencyFactory
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory
import com.obrinex.sadmanager.SadManager
import io.realm.Realm
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Modifier
import java.time.Duration

/**
 * Starts the app as Android does, each test as a new process: the app's process-wide singletons (factories, the
 * Realm's stores in memory, the engine's instances) are cleared first, since Robolectric keeps classes loaded between tests.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() {
        for (c in listOf(DependencyFactory::class.java, EcosystemDependencyFactory::class.java,
                ListOfSoundsDependencyFactory::class.java, SuperDependencyFactory::class.java,
                Realm::class.java, SadManager::class.java)) {
            for (f in c.declaredFields.filter { Modifier.isStatic(it.modifiers) && !it.type.isPrimitive }) {
                f.isAccessible = true
                when (val v = f.get(null)) {
                    is MutableMap<*, *> -> v.clear()
                    is MutableCollection<*> -> v.clear()
                    else -> if (!Modifier.isFinal(f.modifiers)) f.set(null, null)
                }
            }
        }
        ManifestProviders.install()
    }

    /** The last launch's activity, to send it to the background and back. */
    lateinit var controller: ActivityController<SingleActivity>

    /** Launches SingleActivity from the launcher and lets time pass until the splash has moved on. */
    fun launch(splashMs: Long = 10_100): SingleActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        controller = Robolectric.buildActivity(SingleActivity::class.java, intent).setup()
        return controller.get().also { idle(splashMs) }
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The screen the navigation graph shows, dialogs included. */
    fun SingleActivity.screen(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last()

    fun SingleActivity.destination() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            as NavHostFragment).navController.currentDestination!!.id

    fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    fun click(v: View) {
        v.performClick()
        idle(100)
    }

    /** Stores what earlier starts leave behind: the tutorial seen and the chosen sources ("title{icon{" pairs). */
    fun storeEarlierStart(sources: String = "") =
        context.getSharedPreferences("TUTORIAL_PREFERENCES_FILE_NAME", Context.MODE_PRIVATE).edit()
            .putBoolean("TUTORIAL_WAS_SHOWN", true).putString("CLICKED_DATA_SOURCE", sources).commit()

    /** Test code alone sets the stored purchase flag to paid (after the start's restore has stored "unpaid"). */
    fun setPaid() = context.getSharedPreferences("ecosystem", Context.MODE_PRIVATE).edit()
        .putBoolean("KEY_PRODUCT_PURCHASED", true).commit()

    fun loggedEvents(): List<String> = ShadowLog.getLogsForTag("Analytic").map { it.msg }
}
