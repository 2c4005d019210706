/*
 * Exercises SVG parsing and the SvgView widget under Robolectric with native graphics. Each test
 * builds an SvgView through view(), then drives it with setSvg, synthesized touch events from
 * touch(), measure or draw calls, and checks the resulting PathView list, paths, bitmaps or click
 * counts. stickBlocks and draw form a pipeline: a magazine template is parsed, given one stick
 * block keyed by a fill colour, shown in a 300x120 view, and one of its layers is rendered into a
 * bitmap for pixel checks. Tests share only the SQUARE constant and these static helpers.
 */
package com.obtetro.camera.svg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode renders real pixels, which the bitmap checks in
 * stickBlockTextKeepsItsAlignmentAndSize read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class SvgTest {

    /**
     * A 100x100 viewBox filled by one closed square, so once scaled its path covers the whole
     * view.
     */
    private static final String SQUARE = "<svg viewBox=\"0 0 100 100\"><path d=\"M0 0L100 0L100 100L0 100Z\"/></svg>";

    /**
     * The view gets no parent and no layout pass here; only its layout params carry the requested
     * size.
     */
    private static SvgView view(int width, int height) {
        SvgView svg = new SvgView(RuntimeEnvironment.getApplication());
        svg.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return svg;
    }

    /** One touch event with a pointer at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // Values come in x,y pairs, so a trailing odd value is ignored; (50, 50, 100, 100) gives
        // two pointers with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and every other field is neutral; going through dispatchTouchEvent runs
        // the view's own touch handling and its click listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void groupAndPathOpacityHoldWhateverTheAttributeOrder() {
        // The group sets opacity before its id and the first path sets it before fill, so both
        // attribute orders are covered.
        String svg = "<svg viewBox=\"0 0 10 10\"><g opacity=\"0.5\" id=\"a\">"
                + "<path d=\"M0 0L9 0L9 9Z\" opacity=\"0.3\" fill=\"#FF0000\"/><path d=\"M0 0L9 9L0 9Z\"/></g></svg>";
        List<SvgPathWrapper> normal = SvgParseUtil.parseSvgNormal(svg).getSvgPathWrapperList();
        // The first path's own 0.3 wins over the group's 0.5.
        assertEquals(0.3f, normal.get(0).getOpacity(), 0f);
        // The second path has no opacity, so it inherits the group's 0.5.
        assertEquals(0.5f, normal.get(1).getOpacity(), 0f);
        SvgEntity magazine = SvgParseUtil.parseMagazineSvg(new SvgEntity(), new ByteArrayInputStream(svg.getBytes()));
        // The magazine parser reports the group's 0.5 for its first wrapper.
        assertEquals(0.5f, magazine.getSvgPathWrapperList().get(0).getOpacity(), 0f);
    }

    @Test
    public void touchBeforeTheSvgIsHarmlessAndOnlyATapClicks() {
        SvgView svg = view(200, 200);
        // A touch before any SVG is set must not throw.
        touch(svg, MotionEvent.ACTION_DOWN, 50, 50);
        svg.setSvg(SQUARE);
        int[] clicks = {0};
        svg.setOnClickListener(v -> clicks[0]++);
        touch(svg, MotionEvent.ACTION_DOWN, 50, 50);
        // A down and an up at the same point form a tap, giving exactly one click.
        touch(svg, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks[0]);
        touch(svg, MotionEvent.ACTION_DOWN, 50, 50);
        // ACTION_POINTER_INDEX_SHIFT puts pointer index 1 into the action bits, so this adds a
        // second finger at (100, 100).
        touch(svg, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 100, 100);
        touch(svg, MotionEvent.ACTION_MOVE, 50, 50, 150, 150);
        touch(svg, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 150);
        touch(svg, MotionEvent.ACTION_UP, 50, 50);
        // A gesture that used a second pointer adds no click, so the count stays 1.
        assertEquals(1, clicks[0]);
    }

    @Test
    public void svgSetBeforeLayoutOrSetAgainFillsTheMeasuredSize() {
        // MATCH_PARENT leaves the size to the exact 200x300 measure below, which runs before any
        // SVG is set.
        SvgView svg = view(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        svg.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        SvgEntity square = SvgParseUtil.parseSvgNormal(SQUARE);
        // Setting the same entity three times must fit the measured size each time rather than
        // scaling again.
        for (int i = 0; i < 3; i++) {
            svg.setSvg(square);
        }
        RectF bounds = new RectF();
        svg.getPathViewList().get(0).getPath().computeBounds(bounds, true);
        // The 100x100 viewBox stretches to 200 wide and 300 tall, giving bounds (0, 0, 200, 300).
        assertEquals(new RectF(0, 0, 200, 300), bounds);
    }

    @Test
    public void exchangedImagesTakeTheirFilterAlong() throws Exception {
        SvgView svg = view(200, 100);
        // Two 10x10 halves of a 20x10 viewBox, so at 200x100 the first path covers x 0..100 and
        // the second 100..200.
        svg.setSvg("<svg viewBox=\"0 0 20 10\"><path d=\"M0 0L10 0L10 10L0 10Z\"/><path d=\"M10 0L20 0L20 10L10 10Z\"/></svg>");
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each image is a blank 40x40 PNG written to the cache folder.
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(file.getPath());
        }
        svg.setImagePaths(images);
        PathView first = svg.getPathViewList().get(0), second = svg.getPathViewList().get(1);
        // A tap at (50, 50) lands inside the first path.
        touch(svg, MotionEvent.ACTION_DOWN, 50, 50);
        touch(svg, MotionEvent.ACTION_UP, 50, 50);
        svg.doFilterEffect(new GPUImageSepiaFilter(1f), false, false);
        first.exchangeBitmap(second);
        // After one exchange the filtered result travels with its image: the first path now holds
        // an unfiltered image whose result is its source, and the second holds the filtered one.
        assertSame(first.getSrcBitmap(), first.getResultBmp());
        assertNotSame(second.getSrcBitmap(), second.getResultBmp());
        // A second exchange swaps back, restoring the state right after the filter ran.
        first.exchangeBitmap(second);
        assertNotSame(first.getSrcBitmap(), first.getResultBmp());
        assertSame(second.getSrcBitmap(), second.getResultBmp());
    }

    /** The stick block layers of a magazine template, all showing text, drawn as they are now. */
    private static List<PathView> stickBlocks(String shapes, String text, String alignment) {
        // The 300x120 viewBox matches the 300x120 view, so template units equal pixels.
        SvgEntity entity = SvgParseUtil.parseMagazineSvg(new SvgEntity(), new ByteArrayInputStream(
                ("<svg viewBox=\"0 0 300 120\">" + shapes + "</svg>").getBytes()));
        SvgEntity.StickBlock block = new SvgEntity.StickBlock();
        block.text = text;
        block.alignment = alignment;
        // The key is the fill colour in lower case while the shapes write it in upper case, so
        // text is drawn only if the lookup matches across case.
        entity.setStickBlockHmap(Collections.singletonMap("#ff0001", block));
        SvgView svg = view(300, 120);
        svg.setSvg(entity);
        return svg.getPathViewList();
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void stickBlockTextKeepsItsAlignmentAndSize() {
        // Alignment "2" on a 100x100 block; the checks below expect every line to end at x 96..99,
        // flush with the block's right edge at 100.
        PathView wrapped = stickBlocks("<rect x=\"0\" y=\"0\" width=\"100\" height=\"100\" fill=\"#FF0001\"/>",
                "ONE TWO THREE FOUR FIVE SIX SEVEN", "2").get(0);
        Bitmap bitmap = draw(wrapped);
        int lines = 0, right = -1;
        // y runs up to the height inclusive; at y == height the inner loop scans nothing, so that
        // pass acts as a blank row closing the last line.
        for (int y = 0; y <= bitmap.getHeight(); y++) {
            int rowRight = -1;
            for (int x = 0; y < bitmap.getHeight() && x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != 0) rowRight = x;
            }
            // A row with ink widens the current line's right edge; the first blank row after ink
            // ends that line and checks it.
            if (rowRight >= 0) {
                right = Math.max(right, rowRight);
            } else if (right >= 0) {
                lines++;
                assertTrue("line " + lines + " ends at " + right, right >= 96 && right < 100);
                right = -1;
            }
        }
        // More than one line shows the text wrapped within the 100 pixel width.
        assertTrue(lines > 1);

        // Two layers of the same colour, a 100x40 block and a full 300x120 one, both showing "Hi".
        List<PathView> blocks = stickBlocks("<rect x=\"0\" y=\"0\" width=\"100\" height=\"40\" fill=\"#FF0001\"/>"
                + "<rect x=\"0\" y=\"0\" width=\"300\" height=\"120\" fill=\"#FF0001\"/>", "Hi", "0");
        // The first layer is drawn once at its own 100x40 shape before its path changes.
        draw(blocks.get(0));
        blocks.get(0).setPath(blocks.get(1).getPath());
        // Once given the second layer's path, the first must draw the same pixels, keeping nothing
        // from its earlier 100x40 draw.
        assertTrue(draw(blocks.get(0)).sameAs(draw(blocks.get(1))));
    }
}
