package app.share.ui

import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.ui.unit.dp

/** Adaptive grid columns (GridCells.Adaptive) of at least [minSize] dp. */
class AdaptiveGridCells(minSize: Float) {
    @JvmField val cells: GridCells = GridCells.Adaptive(minSize.dp)
}
