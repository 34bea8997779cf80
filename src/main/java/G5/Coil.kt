package G5

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.EqualityDelegate

/*
 * Coil's composables for the share sheet with plain parameters, so that its Java can call them with
 * the composer.
 */

/** AsyncImage loading [model] through [imageLoader], with no state callback. */
@Composable
fun shareAsyncImage(
    model: Any?,
    equality: EqualityDelegate,
    imageLoader: ImageLoader,
    contentDescription: String?,
    modifier: Modifier,
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State,
    alignment: Alignment,
    contentScale: ContentScale,
) {
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        imageLoader = imageLoader,
        modifier = modifier,
        transform = transform,
        alignment = alignment,
        contentScale = contentScale,
        modelEqualityDelegate = equality,
    )
}
