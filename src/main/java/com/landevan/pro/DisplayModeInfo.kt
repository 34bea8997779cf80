package com.landevan.pro

/**
 * One display mode as MainActivity compares them when it picks the highest refresh rate at the
 * current resolution.
 */
data class DisplayModeInfo(
    val modeId: Int,
    val width: Int,
    val height: Int,
    val refreshRate: Float,
)
