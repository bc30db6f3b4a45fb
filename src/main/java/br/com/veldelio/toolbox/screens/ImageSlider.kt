/*
 * Shows a list of image URLs as a swipeable, auto-advancing carousel inside a rounded card, with a
 * row of page dots at the bottom. Each page keeps a grey shimmer placeholder until its image
 * either loads or fails, which is tracked in a per-index state map. A coroutine effect waits,
 * moves to the next page, then flips a boolean key so the effect restarts and repeats the cycle.
 * The dots read the pager's current page, so they follow both swipes and auto-scrolls.
 */
package br.com.veldelio.toolbox.screens

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ImageSlider(imageUrls: List<String>) {
    val pagerState = rememberPagerState()
    // One shimmer instance is shared by every placeholder, so all placeholders animate together.
    val shimmerInstance = rememberShimmer(shimmerBounds = ShimmerBounds.Window)
    val loadedPages = remember {
        // Keyed by page index, false until that page's image finishes; the map is built once from
        // the list size seen on first composition.
        // A page added later has no entry yet, which counts as not finished.
        mutableStateMapOf(*Array(imageUrls.size) { index -> Pair(index, false) })
    }
    // Only the change of this value matters: its true or false state carries no meaning beyond
    // restarting the effect below.
    val autoScrollKey = remember { mutableStateOf(false) }

    val cardElevation = CardDefaults.cardElevation(2.dp)
    val shape = RoundedCornerShape(8.dp)
    val padding = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp)
    // The card height is fixed, so images of any aspect ratio are fitted inside it rather than
    // resizing the slider.
    val height = Modifier.height(216.5.dp)

    Card(
        modifier = padding.then(height),
        shape = shape,
        elevation = cardElevation
    ) {
        Box {
            HorizontalPager(
                count = imageUrls.size,
                state = pagerState,
                itemSpacing = 0.dp,
            ) { index ->
                if (loadedPages[index] != true) {
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .shimmer(shimmerInstance)
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.LightGray)
                        )
                    }
                }

                AsyncImage(
                    model = imageUrls[index],
                    contentDescription = "this is image from server",
                    modifier = Modifier
                        .fillMaxSize(),
                    onSuccess = { loadedPages[index] = true },
                    onError = { loadedPages[index] = true },
                    contentScale = ContentScale.Fit
                )
            }

            // Aligned to the bottom of the enclosing Box, the dot row overlays the pager instead
            // of taking space below it.
            Row(
                modifier = Modifier
                    .height(10.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                repeat(imageUrls.size) {
                    // Only the dot whose index equals the pager's current page is magenta; all
                    // others are light grey.
                    val color = if (pagerState.currentPage == it) Color.Magenta else Color.LightGray
                    Box(
                        modifier = Modifier
                            .padding(2.dp, 0.dp, 2.dp, 5.dp)
                            .clip(CircleShape)
                            .background(color)
                            .size(16.dp, 8.dp)
                    )
                }
            }
        }
    }

    // Toggling the key restarts the effect, so the slider keeps advancing every 3 seconds
    LaunchedEffect(key1 = autoScrollKey.value) {
        // The child coroutine belongs to the effect's scope, so it is cancelled when the key
        // changes or the slider leaves composition.
        launch {
            delay(3000)
            // With 3 images, pages advance 0 to 1, 1 to 2, and 2 wraps back to 0.
            val nextPage: Int = if (pagerState.currentPage < imageUrls.size - 1) (pagerState.currentPage + 1) else 0
            // A tween with zero duration and zero delay makes the page change at once, with no
            // visible slide.
            pagerState.animateScrollToPage(nextPage, animationSpec = tween(0, 0, FastOutLinearInEasing))
            // Flipping the key only after the scroll finishes means each new three-second wait
            // starts from the page just shown.
            autoScrollKey.value = !autoScrollKey.value
        }
    }
}
