/*
 * Robolectric tests for PictureSplicingActivity in NATIVE graphics mode, so that Bitmap encoding,
 * decoding and pixel reads give real colours. start writes solid-colour 60x60 PNGs, passes their
 * paths as a JSON array in "data" and waits until the PuzzleView holds one piece per picture. A
 * piece is selected by tapping the puzzle at a point inside it, and toolbar clicks then act on
 * that selection: rotate, flip, delete and change picture. Saving is checked by decoding the
 * single PNG written to the save path and sampling pixels at piece centres.
 */
package com.example.yinleme.zhuanzhuandashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.PictureSplicingActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.PuzzlePiece;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.PuzzleView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSplicingTest {
    /**
     * Indexed by picture number, so start supports up to three pictures.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Quadrant colours for the replace test: red top-left, green top-right, blue bottom-left,
     * yellow bottom-right.
     */
    private static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private PictureSplicingActivity activity;
    private PuzzleView puzzle;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
    }

    private static String picture(String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // A solid colour means any pixel of a piece shows which source it came from.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void start(int count) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            data.put(new org.json.JSONObject().put("path", picture("c" + i + ".png", COLORS[i])));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureSplicingActivity.class)
                .putExtra("data", data.toString()).putExtra("title", "图片拼接").putExtra("type", "image");
        // visible attaches the window, so the puzzle is laid out and getWidth and getHeight give
        // the sizes that the tap coordinates use.
        activity = Robolectric.buildActivity(PictureSplicingActivity.class, intent).setup().visible().get();
        puzzle = activity.findViewById(R.id.puzzle_view);
        TestSupport.waitFor(() -> puzzle.getPieces().size() == count);
    }

    private void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps the template at index in the template grid. */
    private void tapTemplate(int index) {
        RecyclerView grid = activity.findViewById(R.id.rv_puzzle_template);
        // Measuring and laying out the grid gives the RecyclerView child views; without this
        // getChildAt(index) would find nothing to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 400);
        grid.getChildAt(index).performClick();
    }

    /** The one PNG that the save wrote. */
    private static File savedPng() {
        File[] saved = new File(MyUtils.getSaveImagePath()).listFiles((dir, name) -> name.endsWith(".png"));
        // Any second PNG in the save directory fails this check.
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void savesThePuzzleAsPng() throws Exception {
        start(3);
        click(R.id.lly_plicing_save);
        File saved = savedPng();
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(png);
        assertEquals(puzzle.getWidth(), png.getWidth());
        // The first template puts the three pictures in three columns.
        for (int i = 0; i < 3; i++) {
            // Column centres lie at width * (2i + 1) / 6; for a width of 600 the samples fall at x
            // = 100, 300 and 500.
            assertEquals(COLORS[i], png.getPixel(png.getWidth() * (2 * i + 1) / 6, png.getHeight() / 2));
        }
        assertTrue(SPUtils.getInstance().getString("saveData").contains(saved.getName()));
        assertEquals("已保存至" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void templateGridChangesTheLayout() throws Exception {
        start(3);
        RecyclerView grid = activity.findViewById(R.id.rv_puzzle_template);
        // Three pictures give four templates; after a delete leaves two pieces the count becomes
        // two.
        assertEquals(4, grid.getAdapter().getItemCount());
        tapTemplate(1);
        assertEquals(1, puzzle.getPuzzleLayout().getIndex());
        assertEquals(3, puzzle.getPieces().size());
    }

    @Test
    public void editsTheSelectedPiece() throws Exception {
        start(3);
        click(R.id.plicing_delete);
        assertEquals("请选择要删除的图片", ShadowToast.getTextOfLatestToast());

        // width / 6 falls in the first column, so the first piece is selected and its tool bar is
        // shown.
        tap(puzzle, puzzle.getWidth() / 6f, puzzle.getHeight() / 2f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_click_pic).getVisibility());
        PuzzlePiece piece = puzzle.getPieces().get(0);
        click(R.id.plicing_rotate);
        assertEquals(90f, piece.getDegrees(), 0);

        View bar = activity.findViewById(R.id.degree_seek_bar);
        long now = SystemClock.uptimeMillis();
        // Dragging the seek bar 60 px to the left, from x = 200 to 140, is expected to set the
        // angle to 100.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 140, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 140, 10, 0));
        assertEquals(100f, piece.getDegrees(), 0);
        click(R.id.plicing_rotate);
        assertEquals(0f, piece.getDegrees(), 0);

        click(R.id.plicing_delete);
        TestSupport.waitFor(() -> puzzle.getPieces().size() == 2);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_puzzle_template)).getAdapter().getItemCount());

        // With two columns left, width / 4 hits the left piece; deleting it would leave fewer than
        // two pictures, so only a toast appears.
        tap(puzzle, puzzle.getWidth() / 4f, puzzle.getHeight() / 2f);
        click(R.id.plicing_delete);
        assertEquals("图片拼接不能少于两张图片", ShadowToast.getTextOfLatestToast());

        // A tap outside the puzzle clears the selection and hides the tool bar.
        tap(puzzle, -5, -5);
        assertEquals(View.GONE, activity.findViewById(R.id.lly_click_pic).getVisibility());

        // Both pieces get red | green over blue | yellow; 上下翻转 turns the left one upside
        // down, 左右翻转 mirrors the right one left to right.
        Bitmap quarters = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3600; i++) {
            // x = i % 60 and y = i / 60. i / 1800 is 0 for the top half and 1 for the bottom, and
            // i % 60 / 30 is 0 for the left half and 1 for the right; for example i = 1830 gives x
            // = 30, y = 30 and QUARTERS[3], yellow.
            quarters.setPixel(i % 60, i / 60, QUARTERS[i / 1800 * 2 + i % 60 / 30]);
        }
        int[] flips = {R.id.plicing_flip_vertically, R.id.plicing_flip_horizontally};
        for (int i = 0; i < 2; i++) {
            // width * (2i + 1) / 4 is the centre of piece i, at a quarter and three quarters of
            // the width.
            tap(puzzle, puzzle.getWidth() * (2 * i + 1) / 4f, puzzle.getHeight() / 2f);
            puzzle.replace(quarters);
            click(flips[i]);
        }
        click(R.id.lly_plicing_save);
        Bitmap png = BitmapFactory.decodeFile(savedPng().getPath());
        // Each row lists the expected top-left, top-right, bottom-left and bottom-right colours:
        // the vertical flip swaps the rows of the left piece, and the horizontal flip swaps the
        // columns of the right piece.
        int[][] shown = {{Color.BLUE, Color.YELLOW, Color.RED, Color.GREEN}, {Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE}};
        for (int i = 0; i < 2; i++) {
            for (int q = 0; q < 4; q++) {
                // Samples width / 16 either side of the piece centre, at a quarter and three
                // quarters of the height; for a width of 640 the left piece is sampled at x = 120
                // and 200.
                int x = png.getWidth() * (2 * i + 1) / 4 + (q % 2 == 0 ? -1 : 1) * png.getWidth() / 16;
                assertEquals(shown[i][q], png.getPixel(x, png.getHeight() * (q / 2 * 2 + 1) / 4));
            }
        }
    }

    @Test
    public void changesThePictureOfAPiece() throws Exception {
        start(3);
        // width * 5 / 6 is the third column, so piece 2 is selected.
        tap(puzzle, puzzle.getWidth() * 5 / 6f, puzzle.getHeight() / 2f);
        click(R.id.pcling_change_pic);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("SplicingChange", request.getStringExtra("tag"));

        String yellow = picture("yellow.png", Color.YELLOW);
        new File(yellow).setLastModified(System.currentTimeMillis() + 60000);  // first in the album
        Activity select = Robolectric.buildActivity(ImageSelectActivity.class, request).setup().get();
        TestSupport.tapFirstPicture(select);
        // The album screen returns the path under "selectPic" with RESULT_OK, and that result is
        // fed back as the answer to the splicing activity's own request.
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(yellow, result.getStringExtra("selectPic"));

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        PuzzlePiece piece = puzzle.getPieces().get(2);
        // Only the selected piece changes; piece 0 keeps its red picture.
        TestSupport.waitFor(() -> piece.getBitmap().getPixel(0, 0) == Color.YELLOW);
        assertEquals(Color.RED, puzzle.getPieces().get(0).getBitmap().getPixel(0, 0));

        // The new picture stays through another template (three rows) and a delete of the top one.
        tapTemplate(1);
        assertEquals(Color.YELLOW, puzzle.getPieces().get(2).getBitmap().getPixel(0, 0));
        // Template 1 stacks three rows, so height / 6 is the top row.
        tap(puzzle, puzzle.getWidth() / 2f, puzzle.getHeight() / 6f);
        click(R.id.plicing_delete);
        TestSupport.waitFor(() -> puzzle.getPieces().size() == 2);
        // Deleting the top piece shifts the yellow piece from index 2 to 1.
        assertEquals(Color.YELLOW, puzzle.getPieces().get(1).getBitmap().getPixel(0, 0));
    }

    @Test
    public void backgroundColours() throws Exception {
        start(2);
        click(R.id.rb_plicing_beijing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lly_plicing_bj).getVisibility());
        click(R.id.activity_plicing_bj_hong);
        // The red swatch is expected to set exactly #FF6464 as the puzzle background.
        assertEquals(Color.parseColor("#FF6464"), ((ColorDrawable) puzzle.getBackground()).getColor());

        click(R.id.activity_plicing_bj_zidingyi);
        View picker = activity.findViewById(R.id.color_picker_view1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Exact 360x100 sizes, so the tap coordinates below land at known points on the picker's
        // sliders.
        picker.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 360, 100);
        tap(picker, 120, 10);  // a third along the hue slider: green
        assertEquals(Color.GREEN, ((ColorDrawable) puzzle.getBackground()).getColor());
        tap(picker, 0, 90);  // the alpha slider's start: transparent
        assertEquals(0, Color.alpha(((ColorDrawable) puzzle.getBackground()).getColor()));
    }
}
