/*
 * Draws an animated squirrel mark on a Compose Canvas, built only from circles, rounded rectangles
 * and small paths placed relative to the canvas centre. A single infinite transition drives two
 * floats: a rotation angle for the tail and a vertical offset for the acorn. The draw block reads
 * both values. Every coordinate and radius is written in units of a 120 dp reference layout and
 * multiplied by one scale factor, so the proportions hold at any size. Shapes are painted back to
 * front, so each later call covers earlier ones where they overlap.
 */
package com.example.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The modifier goes on the outer Box. The size value sets both the Box and the Canvas, and width
 * and height both come from it, so the drawing is always square.
 */
@Composable
fun HandDrawnSquirrelBrand(
    modifier: Modifier = Modifier,
    size: Dp = 120.dp
) {
    // Both animated values come from this one transition, so they start together and keep running
    // for as long as the composable stays in composition.
    val infiniteTransition = rememberInfiniteTransition(label = "squirrel_animation")

    // 1. Tail swing (Wagging the bushy tail back and forth gently)
    val tailSwingAngle by infiniteTransition.animateFloat(
        initialValue = -6f,
        targetValue = 6f,
        animationSpec = infiniteRepeatable(
            animation = tween(1800, easing = { x -> ((1 - cos(x * PI)) / 2).toFloat() }),
            repeatMode = RepeatMode.Reverse
        ),
        label = "tailSwing"
    )

    // 2. Gentle Bobbing (Acorn motion up and down)
    val acornBobbing by infiniteTransition.animateFloat(
        initialValue = -2f,
        targetValue = 2f,
        animationSpec = infiniteRepeatable(
            animation = tween(1400, easing = { x -> sin(x * PI * 2).toFloat() }),
            repeatMode = RepeatMode.Reverse
        ),
        label = "acornBobbing"
    )

    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        // The animated values are delegated properties that are first read inside this draw
        // lambda, so each new animation frame re-runs the drawing.
        Canvas(modifier = Modifier.size(size)) {
            // Inside the DrawScope, size still names the Dp parameter, because only Dp has toPx.
            // So w and h are both the side of the square in pixels.
            val w = size.toPx()
            val h = size.toPx()
            val centerX = w / 2f
            // Every position below is an offset from this centre times scale. For example, 60 dp
            // at density 3 gives w = 180 px and scale 1.5, so a radius of 18 becomes 27 px.
            val centerY = h / 2f
            
            // Scale factor relative to the 120dp reference size
            val scale = w / 120f

            // These are fixed ARGB colours shared by the shapes below, and several of them are
            // reused for more than one body part.
            val colorBrown = Color(0xFFD35400)
            val colorCream = Color(0xFFE67E22)
            val colorCreamWhite = Color(0xFFF39C12)
            val colorTerra = Color(0xFFF1948A)
            val colorTerraDeep = Color(0xFF7E5109)
            val colorInk = Color(0xFF2C3E50)
            // The alpha of 0.08 keeps the background disc faint. The disc drawn next uses radius
            // centerX, half the side, so it touches all four edges of the square.
            val colorGreenPale = Color(0xFF38A26F).copy(alpha = 0.08f)

            // Soft tinted background disc
            drawCircle(
                color = colorGreenPale,
                radius = centerX,
                center = Offset(centerX, centerY)
            )

            // === Tail (Wagging bushy tail to the left/top behind) ===
            // Pivot of the tail rotation at the back of the body
            val tailPivot = Offset(centerX - 15 * scale, centerY + 25 * scale)
            
            // withTransform rotates only the shapes inside its block and then restores the
            // transform. The body drawn afterwards therefore stays upright and covers the root of
            // the tail.
            withTransform({
                // The angle is in degrees. The easing (1 − cos πx)/2 gives 0 at the start, 0.5
                // halfway and 1 at the end, so over 1800 ms the angle lingers near ±6 and passes
                // fastest through 0 at 900 ms. Reverse then swings it back the other way.
                rotate(tailSwingAngle, pivot = tailPivot)
            }) {
                // Outer bushy tail ball clusters
                drawCircle(
                    color = colorBrown,
                    radius = 18 * scale,
                    center = Offset(centerX - 28 * scale, centerY + 10 * scale)
                )
                // The tail clusters climb up and to the left, each one drawn over part of the one
                // before it.
                drawCircle(
                    color = colorCream,
                    radius = 22 * scale,
                    center = Offset(centerX - 32 * scale, centerY - 8 * scale)
                )
                drawCircle(
                    color = colorCream,
                    radius = 16 * scale,
                    center = Offset(centerX - 25 * scale, centerY - 25 * scale)
                )
                // This smallest cluster is painted last, so it sits on top at the tail's tip.
                drawCircle(
                    color = colorCreamWhite,
                    radius = 10 * scale,
                    center = Offset(centerX - 15 * scale, centerY - 32 * scale)
                )
                // Core tail color details
                val tailPath = Path().apply {
                    // This point is exactly tailPivot, so this vertex stays fixed while the rest
                    // of the tail turns around it.
                    moveTo(centerX - 15 * scale, centerY + 25 * scale)
                    // The curve ends at the centre of the lowest brown cluster, which joins the
                    // tail's root to the bushy part.
                    quadraticTo(centerX - 35 * scale, centerY + 15 * scale, centerX - 28 * scale, centerY + 10 * scale)
                    lineTo(centerX - 12 * scale, centerY + 12 * scale)
                    close()
                }
                // The path is drawn after the clusters, so it stays visible on top of them.
                drawPath(tailPath, color = colorBrown)
            }

            // === Body / Legs ===
            // Legs / Bottom paws
            drawCircle(
                color = colorBrown,
                radius = 6 * scale,
                center = Offset(centerX - 10 * scale, centerY + 32 * scale)
            )
            // The body drawn next spans x −18 to +16 and y −5 to +33, with corner radius 17 (half
            // its width), so its ends are full semicircles and it covers the upper part of both
            // paws.
            drawCircle(
                color = colorBrown,
                radius = 6 * scale,
                center = Offset(centerX + 15 * scale, centerY + 32 * scale)
            )

            // Main body egg shape
            drawRoundRect(
                color = colorCream,
                topLeft = Offset(centerX - 18 * scale, centerY - 5 * scale),
                size = Size(34 * scale, 38 * scale),
                cornerRadius = CornerRadius(17 * scale, 17 * scale)
            )
            // Belly highlight
            drawCircle(
                color = Color(0xFFFBEEE6),
                radius = 11 * scale,
                center = Offset(centerX - 1 * scale, centerY + 13 * scale)
            )

            // === Ears ===
            // Left ear
            val leftEar = Path().apply {
                // The left ear is a triangle with its base on the line y = −20 and a vertical
                // outer edge rising to the tip at (−10, −35).
                moveTo(centerX - 10 * scale, centerY - 20 * scale)
                lineTo(centerX - 10 * scale, centerY - 35 * scale)
                lineTo(centerX - 2 * scale, centerY - 20 * scale)
                close()
            }
            // The ears are painted before the head, whose circle (centre y −13, radius 16, top
            // edge at −29) hides their bases so that mainly the tips show.
            drawPath(leftEar, color = colorCream)
            // Right ear
            val rightEar = Path().apply {
                // The right ear's tip at x +6 lies between its base points at +2 and +12, and its
                // last point drops to y −18, so this ear is slightly asymmetric to the left one.
                moveTo(centerX + 2 * scale, centerY - 20 * scale)
                lineTo(centerX + 6 * scale, centerY - 36 * scale)
                lineTo(centerX + 12 * scale, centerY - 18 * scale)
                close()
            }
            drawPath(rightEar, color = colorCream)
            // Inner ear spots
            drawCircle(
                color = colorTerra,
                radius = 2.5f * scale,
                center = Offset(centerX - 7.5f * scale, centerY - 24 * scale)
            )
            drawCircle(
                color = colorTerra,
                radius = 2.5f * scale,
                center = Offset(centerX + 5.5f * scale, centerY - 25 * scale)
            )

            // === Head ===
            drawCircle(
                color = colorCream,
                radius = 16 * scale,
                center = Offset(centerX - 1 * scale, centerY - 13 * scale)
            )
            // Cheek puffs
            drawCircle(
                color = colorCream,
                radius = 8 * scale,
                center = Offset(centerX - 12 * scale, centerY - 8 * scale)
            )
            // The cheek puffs widen the lower head at y −8, out to x −20 on the left and +18 on
            // the right.
            drawCircle(
                color = colorCream,
                radius = 8 * scale,
                center = Offset(centerX + 10 * scale, centerY - 8 * scale)
            )

            // Eyes (Dark eyes with shining white dots - alert look)
            drawCircle(
                color = colorInk,
                radius = 2.2f * scale,
                center = Offset(centerX - 7 * scale, centerY - 14 * scale)
            )
            drawCircle(
                color = colorInk,
                radius = 2.2f * scale,
                center = Offset(centerX + 6 * scale, centerY - 14 * scale)
            )
            // White eye reflections
            drawCircle(
                color = Color.White,
                radius = 0.7f * scale,
                center = Offset(centerX - 7.8f * scale, centerY - 14.8f * scale)
            )
            // Each highlight sits 0.8 left of and 0.8 above its eye's centre, inside the 2.2
            // radius, so it stays within the dark eye.
            drawCircle(
                color = Color.White,
                radius = 0.7f * scale,
                center = Offset(centerX + 5.2f * scale, centerY - 14.8f * scale)
            )

            // Cute rosy cheeks blushing
            drawCircle(
                color = colorTerra.copy(alpha = 0.6f),
                radius = 3.5f * scale,
                center = Offset(centerX - 12 * scale, centerY - 10 * scale)
            )
            // The blush spots share the cheek puffs' x positions but sit 2 units higher, at 60 %
            // alpha, so the cream shows through them.
            drawCircle(
                color = colorTerra.copy(alpha = 0.6f),
                radius = 3.5f * scale,
                center = Offset(centerX + 10 * scale, centerY - 10 * scale)
            )

            // Button Nose (Dark brown rounded)
            drawCircle(
                color = colorTerraDeep,
                radius = 1.8f * scale,
                center = Offset(centerX - 0.5f * scale, centerY - 11 * scale)
            )

            // === The Acorn (held in front of the body, bobbing) ===
            val acornOffset = acornBobbing * scale
            // acornBobbing is in reference units, so multiplying it by scale turns it into pixels.
            // Its easing, sin(2πx), is 0 at both ends of each 1400 ms pass and 1 a quarter of the
            // way in. Each pass therefore starts and ends at −2 and reaches +2 at 350 ms.
            val acornCenter = Offset(centerX - 0.5f * scale, centerY + 4 * scale + acornOffset)
            // Acorn Body
            drawCircle(
                color = colorCreamWhite,
                radius = 7.5f * scale,
                center = acornCenter
            )
            // Pointed bottom of the nut
            val acornNut = Path().apply {
                // The start point 7.3 units out lies just inside the 7.5 radius, so the nut's
                // sides meet the body circle without a visible step.
                moveTo(acornCenter.x - 7.3f * scale, acornCenter.y)
                // The two quadratic curves meet at a point 11.5 below the centre, with control
                // points at 12 below, which rounds the tip slightly.
                quadraticTo(acornCenter.x - 4 * scale, acornCenter.y + 12 * scale, acornCenter.x, acornCenter.y + 11.5f * scale)
                quadraticTo(acornCenter.x + 4 * scale, acornCenter.y + 12 * scale, acornCenter.x + 7.3f * scale, acornCenter.y)
                close()
            }
            // The nut uses the same colour as the circle, so the two read as one shape. The cap
            // drawn next spans −7 to −1.5 around the centre and is 18 wide against the body's 15,
            // so it overhangs both sides. The stem above it overlaps the cap by 1 unit.
            drawPath(acornNut, color = colorCreamWhite)
            // Acorn cap
            drawRoundRect(
                color = colorTerraDeep,
                topLeft = Offset(acornCenter.x - 9 * scale, acornCenter.y - 7 * scale),
                size = Size(18 * scale, 5.5f * scale),
                cornerRadius = CornerRadius(3 * scale, 3 * scale)
            )
            // Acorn stem
            drawRoundRect(
                color = colorTerraDeep,
                topLeft = Offset(acornCenter.x - 1.5f * scale, acornCenter.y - 11 * scale),
                size = Size(3 * scale, 5 * scale),
                cornerRadius = CornerRadius(1 * scale, 1 * scale)
            )

            // === Front paws holding the acorn (follow half of the bobbing) ===
            drawCircle(
                color = colorBrown,
                radius = 3.5f * scale,
                center = Offset(centerX - 9 * scale, centerY + 6 * scale + acornOffset * 0.5f)
            )
            // The paws move by acornOffset × 0.5, so at a bob of 2 and scale 1 the paws shift 1 px
            // while the acorn shifts 2. They are drawn last, so they sit over the acorn's left and
            // right edges.
            drawCircle(
                color = colorBrown,
                radius = 3.5f * scale,
                center = Offset(centerX + 8 * scale, centerY + 6 * scale + acornOffset * 0.5f)
            )
        }
    }
}
