package app.share.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.intent.ShareUiState
import com.landevan.pro.R

/**
 * The row that opens the super groups (shown while nothing is selected and the user has any): its
 * label in the palette's accent color, the whole row clickable.
 */
@Composable
fun superGroupsRow(onOpenSuperGroups: () -> Unit) {
    val colors = ShareColorDefaults.localColors.local.current as ShareColors
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenSuperGroups).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.share_super_groups),
            color = Color(colors.accent.toULong()),
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/** The chat grid's items: one ShareTargetList cell per chat the search leaves. */
object ShareGrid {
    @JvmStatic
    fun items(scope: LazyGridScope, state: ShareUiState, onChatToggle: Function1<Any?, Any?>) {
        val chats = state.filteredChats
        val cell = ShareTargetList(chats, state, onChatToggle)
        scope.items(chats.size) { index -> cell.invoke(this, index, K0.r_2.of(currentComposer), 0) }
    }
}
