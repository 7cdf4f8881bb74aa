/*
 * Reports true once the activity is finishing or already destroyed.
 */
package com.vt.hibrowser.activity.main

class ActivityFinishedCheck(
    private val activity: MainActivity
) : () -> Boolean {

    override fun invoke(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }
}
