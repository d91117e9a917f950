/*
 * Robolectric tests of picking files in FileListActivity. Each test creates files in external
 * storage, opens the list for a title and type, lays out the recycler so its rows exist, and ticks
 * rows through their check boxes. The tests check the start button's count text, the toasts and
 * dialogs shown for refused picks, and the next started activity with its extras. setUp clears
 * shared preferences and resets App's VIP fields so settings don't carry from one test into
 * another.
 */
package com.example.yinleme.zhuanzhuandashi;

import static com.example.yinleme.zhuanzhuandashi.TestSupport.clickButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.PictureSplicingActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSignActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {
    private FileListActivity activity;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        SPUtils.getInstance().clear();
        App.isVip = "0";
        App.VipPiLiang = 0;
        App.Viplimit = 100;
    }

    /**
     * Sets the file's length without writing its content, so a file over 100 MB costs nothing to
     * create.
     */
    private static File file(String name, long length) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        // Newest first: a later file gets a later time.
        file.setLastModified(System.currentTimeMillis() + name.hashCode() % 1000 * 1000L);
        return file;
    }

    private void open(String title, String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("title", title).putExtra("type", type);
        // setup() takes the activity through create, start and resume, and makes it visible.
        activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        recycler = activity.findViewById(R.id.file_list_recycler);
        // Waits for the adapter before laying out, because rows cannot be bound without it.
        TestSupport.waitFor(() -> recycler.getAdapter() != null);
        // Measuring and laying out in a fixed 320x2000 box makes the recycler bind its rows.
        // Without this, getChildCount is 0 and row() fails.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 320, 2000);
    }

    private android.view.View row(File file) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.item_file_name);
            if (name.getText().toString().equals(file.getName())) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + file);
    }

    private CheckBox tick(File file) {
        CheckBox box = row(file).findViewById(R.id.item_file_check);
        // Sets the pressed state around the click, as a real tap would.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        return box;
    }

    private Intent next() {
        // Takes the next started-activity intent off the queue, so each call consumes one. It
        // returns null when no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String startText() {
        return ((TextView) activity.findViewById(R.id.file_list_start)).getText().toString();
    }

    @Test
    public void pickOneFileAndGoOn() throws Exception {
        File a = file("a.pdf", 10);
        file("note.txt", 10);
        open("PDF转Word", "pdf");
        // For type pdf, only the .pdf file is listed.
        assertEquals(1, recycler.getAdapter().getItemCount());

        activity.findViewById(R.id.file_list_start).performClick();
        // Pressing start with nothing ticked only shows a toast and starts no activity.
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        assertTrue(tick(a).isChecked());
        assertEquals(1, activity.getDataNumber());
        assertEquals("开始转换(1)", startText());
        activity.findViewById(R.id.file_list_start).performClick();
        Intent intent = next();
        assertEquals(ImageSignActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(a.getPath(), intent.getStringExtra("path"));
        assertEquals("PDF转Word", intent.getStringExtra("title"));

        // Ticking again unticks the file, and the count drops to 0.
        assertFalse(tick(a).isChecked());
        assertEquals("开始转换(0)", startText());
    }

    @Test
    public void sizeCaps() throws Exception {
        // One byte over 100 MB, so ticking it as a non-VIP user is refused with a dialog.
        File big = file("big.pdf", 100L * 1024 * 1024 + 1);
        File mid = file("mid.pdf", 2L * 1024 * 1024);
        open("PDF转Word", "pdf");
        assertFalse(tick(big).isChecked());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.reset();

        // As VIP, the limit follows Viplimit in MB: the 2 MB file is refused at 1 and accepted at
        // 2.
        App.isVip = "1";
        App.Viplimit = 1;
        assertFalse(tick(mid).isChecked());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        App.Viplimit = 2;
        assertTrue(tick(mid).isChecked());

        // For the "文档阅读" title, the test expects no size limit even without VIP.
        open("文档阅读", "pdf");
        App.isVip = "0";
        assertTrue(tick(big).isChecked());
    }

    @Test
    public void secondPickOffersBatchAndGoesOnWithTheFirst() throws Exception {
        File a = file("a.pdf", 10);
        File b = file("b.pdf", 10);
        open("PDF转Word", "pdf");
        tick(a);
        // With VipPiLiang 0 a second tick is refused and a dialog appears. Its negative button
        // goes on with the first file.
        assertFalse(tick(b).isChecked());
        assertEquals(1, activity.getDataNumber());
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getPath(), next().getStringExtra("path"));

        // Tapping the row instead of its box brings up the same dialog.
        row(b).performClick();
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(a.getPath(), next().getStringExtra("path"));

        // After a is unticked, tapping b's row opens b directly.
        tick(a);
        row(b).performClick();
        assertEquals(b.getPath(), next().getStringExtra("path"));
    }

    @Test
    public void batchAllowsFiveAndSplicingTakesThemAll() throws Exception {
        File[] files = new File[6];
        for (int i = 0; i < files.length; i++) {
            files[i] = file("p" + i + ".png", 10);
        }
        // VipPiLiang 1 allows several picks. The test expects a limit of five, with a toast when a
        // sixth is ticked.
        App.VipPiLiang = 1;
        open("图片拼接", "image");
        for (int i = 0; i < 5; i++) {
            assertTrue(tick(files[i]).isChecked());
        }
        assertFalse(tick(files[5]).isChecked());
        assertEquals("最多可以选择5份文件!", ShadowToast.getTextOfLatestToast());
        assertEquals("开始转换(5)", startText());

        activity.findViewById(R.id.file_list_start).performClick();
        // All ticked paths go to the splicing screen in a single "data" extra. The test checks
        // each one's presence as a substring.
        Intent intent = next();
        assertEquals(PictureSplicingActivity.class.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < 5; i++) {
            assertTrue(intent.getStringExtra("data").contains(files[i].getPath()));
        }
        assertFalse(intent.getStringExtra("data").contains(files[5].getPath()));
    }
}
