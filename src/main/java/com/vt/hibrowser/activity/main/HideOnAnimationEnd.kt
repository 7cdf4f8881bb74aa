package com.vt.hibrowser.activity.main

import android.view.View
import android.view.animation.Animation
import app.ui.NoOpAnimationListener

// Makes the bottom bar invisible once its animation has ended.
class HideOnAnimationEnd(
    private val activity: MainActivity
) : NoOpAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        // Skips the write when the bar is already invisible. Either way, the bar ends up
        // INVISIBLE.
        if (activity.vb.bottomBar.visibility != View.INVISIBLE) activity.vb.bottomBar.visibility = View.INVISIBLE
    }
}
