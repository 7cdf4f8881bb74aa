package com.vt.hibrowser.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The host's part of starting the app on this machine: Robolectric plays Android. It creates the
 * Application, starts the launcher activity (or the activity / VIEW intent given), follows the
 * activities the app starts, feeds remote-control keys, and writes what is shown to
 * target/start/screen.png and target/start/screen.txt.
 *
 * Run by start.sh. Arguments (system property start.args, space separated): an optional first word that is an
 * activity class name or a URL (opened with a VIEW intent), then steps: key names (DPAD_UP, ENTER,
 * BACK, MENU ... any KeyEvent.KEYCODE_* name without the prefix), `type:text` (typed as key
 * presses; `_` stands for a space) and `wait:ms`.
 */
@RunWith(RobolectricTestRunner::class)
class StartHost {
    @Test
    fun start() {
        val driver = AppDriver()
        driver.run(System.getProperty("start.args", "").trim().split(Regex("\\s+")).filter { it.isNotEmpty() })
        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        val text = driver.dump()
        File(out, "screen.txt").writeText(text)
        driver.shot(File(out, "screen.png"))
        println(text)
        println("start: wrote ${File(out, "screen.png").absolutePath} and screen.txt")
    }
}
