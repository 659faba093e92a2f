/*
 * Runs no work of its own; onBind returns null, so binding to it yields no interface.
 */
package net.syvonix.loolookids.ui.player.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The background player's service; nothing in this version starts playback in it, and the home
 * screen stops it when it comes to the front.
 */
class PlayerService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
