package net.syvonix.loolookids.ui.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The TV rows' layout manager.
 */
class CustomLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout)
