package y0

import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.ui.unit.dp

/** Adaptive grid columns (GridCells.Adaptive) of at least [minSize] dp. */
class a_2(minSize: Float) {
    @JvmField val cells: GridCells = GridCells.Adaptive(minSize.dp)
}
