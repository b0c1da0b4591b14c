package org.schabi.newpipe.utils

import android.view.View

object ViewExpand {

    private const val INTERVAL = 500

    // Ignores clicks arriving within INTERVAL ms of the last handled one
    fun View.setOnSingleClickListener(listener: () -> Unit) {
        // Per-listener state; starting at 0 always lets the first click through.
        var timeStamp = 0L

        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click exactly INTERVAL ms later still counts as too soon.
            if (currentTimeMillis - timeStamp > INTERVAL) {
                listener()
                timeStamp = currentTimeMillis
            }
        }
    }
}
