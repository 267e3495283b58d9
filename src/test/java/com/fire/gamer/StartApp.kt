/*
 * A command-line launcher that uses Robolectric to show one app screen without a device. main
 * parses options, starts a BackendStandIn server on the data folder, and passes every setting to
 * the nested Screen class through System properties, because JUnitCore creates and runs Screen
 * itself. Screen resolves the first intent, launches the activity and follows up to five
 * forwarding screens, then prints the visible texts and saves a PNG. The exit code is 0 on
 * success, 1 on a failed run and 2 on bad options.
 */
package com.fire.gamer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fire.gamer.backend.BackendStandIn
import com.tencent.wegame.core.ServerConfig
import com.tencent.wegame.framework.common.router.AppRouter
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start command: starts the backend stand-in on a data folder, then runs the app under
 * Robolectric ([Screen]): the Application from the manifest, the launcher activity (or the screen a
 * route URI opens), the main looper for a while; prints the screen's texts and writes a PNG of it.
 *
 * Options: `--data DIR` (backend data folder), `--route URI`, `--out FILE.png`, `--seconds N`.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // Arguments are read in pairs: "--data d --seconds 5" gives data=d and seconds=5. A final
        // flag with no value maps to an empty string.
        val opts = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
        val data = File(opts["data"] ?: usage("--data DIR is required"))
        if (!data.isDirectory) usage("no data folder $data")
        val backend = BackendStandIn(data, 0)
        val port = backend.start()
        System.setProperty(ServerConfig.BACKEND_URL_PROPERTY, "http://localhost:$port/")
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("gamer.start.route", opts["route"] ?: "")
        System.setProperty("gamer.start.out", File(opts["out"] ?: "target/screen.png").absolutePath)
        System.setProperty("gamer.start.seconds", opts["seconds"] ?: "3")
        // JUnitCore runs Screen in this same JVM, so the System properties set above are visible
        // inside the Robolectric run.
        val result = JUnitCore().run(Request.aClass(Screen::class.java))
        result.failures.forEach { System.err.println("failed: ${it.message}\n${it.trace}") }
        backend.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    private fun usage(msg: String): Nothing {
        System.err.println("$msg\nusage: StartApp --data DIR [--route URI] [--out FILE.png] [--seconds N]")
        exitProcess(2)
    }

    /** The Robolectric part: one run of the app, driven by the System properties main() sets. */
    @RunWith(RobolectricTestRunner::class)
    @Config(sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Screen {
        @Test
        fun run() {
            val app = RuntimeEnvironment.getApplication()
            val route = System.getProperty("gamer.start.route").orEmpty()
            // Without a route, the manifest's launcher intent is used. With one, AppRouter must
            // report that it opened a screen, and the intent it tried to start is taken from the
            // shadow's record, since nothing is really started.
            val intent = if (route.isEmpty()) {
                app.packageManager.getLaunchIntentForPackage(app.packageName)
                    ?: error("no MAIN/LAUNCHER activity in the manifest")
            } else {
                check(AppRouter.getInstance().open(app, route)) { "the router opened no screen for $route" }
                shadowOf(app).nextStartedActivity
            }
            var activity = launch(intent)
            idle(System.getProperty("gamer.start.seconds").toDouble())
            // A screen that only forwards (finishes and starts another) hands over to the next one.
            var hops = 0
            // Each screen that finished during its idle time hands over to the activity it
            // started, for at most five hops. The loop stops early when a finished screen started
            // nothing.
            while (activity.isFinishing && hops++ < 5) {
                activity = launch(shadowOf(app).nextStartedActivity ?: break)
                idle(System.getProperty("gamer.start.seconds").toDouble())
            }
            println("screen: ${activity.javaClass.name}")
            val decor = activity.window.decorView
            texts(decor).forEach { println("text: $it") }
            val out = File(System.getProperty("gamer.start.out"))
            shot(decor, out)
            println("screenshot: ${out.path}")
        }

        /** Builds the activity an intent names or (implicit intent) resolves to through the manifest. */
        private fun launch(intent: Intent): Activity {
            // An explicit component is used first; otherwise the package manager resolves the
            // implicit intent against the manifest. If neither gives a class, the run fails with
            // the intent in the message.
            val name = intent.component?.className
                ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo?.name
                ?: error("no activity in the manifest handles $intent")
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<Activity>
            // setup takes the activity through create, start, post-create, resume and visible, so
            // it has a window and a first layout before idling begins.
            return Robolectric.buildActivity(cls, intent).setup().get()
        }

        /** Runs the main looper for [seconds] in small steps, letting real time pass for network threads. */
        private fun idle(seconds: Double) {
            val step = 100L
            // For example, 3 seconds gives 30 steps of 100 ms, and anything under 0.1 s still runs
            // one step. Each step sleeps real time for background threads, then advances the
            // looper clock by the same amount.
            repeat((seconds * 1000 / step).toInt().coerceAtLeast(1)) {
                Thread.sleep(step)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            }
        }

        private fun texts(v: View): List<String> = when {
            // Hidden views and their whole subtrees are skipped. Texts are flattened to one line,
            // and blank ones are dropped.
            !v.isShown -> emptyList()
            v is TextView -> listOf(v.text.toString().replace('\n', ' ').trim()).filter { it.isNotBlank() }
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        private fun shot(decor: View, out: File) {
            // A decor with no size is laid out at 1080 by 1920 pixels, which matches the
            // configured 360 by 640 dp at xxhdpi's factor of three, so the bitmap is never
            // zero-sized.
            if (decor.width == 0 || decor.height == 0) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                decor.layout(0, 0, 1080, 1920)
            }
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            out.absoluteFile.parentFile?.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
