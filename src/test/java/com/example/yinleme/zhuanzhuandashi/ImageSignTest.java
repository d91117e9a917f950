/*
 * Robolectric tests for the upload flow of ImageSignActivity, run against a local ApiServer that
 * keeps its files in a fresh temporary directory for each test. A test writes a picture to
 * external storage, builds the activity with path, title and type extras and presses
 * image_sign_start, then reads either the result hint text or the message of the AlertDialog that
 * appears. The test and the app share state through SPUtils keys ("token", "youkecishu",
 * "saveData"), through App counters that setUp resets, and through the server directory, where
 * account JSON files are placed and uploads.txt is checked. setUp starts the server before any
 * test runs start, and tearDown stops it.
 */
package com.example.yinleme.zhuanzhuandashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSignActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ImageSignTest {
    private File data;
    private ApiServer server;
    private ImageSignActivity activity;

    @Before
    public void setUp() throws Exception {
        SPUtils.getInstance().clear();
        App.VipDayCiShu = 0;
        App.mianfeiwenjian = 0;
        // A new directory for each test keeps uploads.txt and account files from leaking between
        // tests; guestWithoutFreeUsesGetsTheMemberHint relies on this when it checks that
        // uploads.txt does not exist.
        data = Files.createTempDirectory("api-data").toFile();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File file(String name, long length) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file first. The seven bytes of "picture" are then written at
            // offset 0, so a length of 1000 gives a 1000-byte file that begins with "picture", and
            // any length under 7 grows to 7.
            out.setLength(length);
            out.write("picture".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private void start(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSignActivity.class)
                .putExtra("path", file.getPath()).putExtra("title", "图片压缩").putExtra("type", "image");
        // setup runs create, start and resume before the click, so the layout and its listeners
        // exist when image_sign_start is pressed.
        activity = Robolectric.buildActivity(ImageSignActivity.class, intent).setup().get();
        activity.findViewById(R.id.image_sign_start).performClick();
    }

    /** Waits for the hint dialog and answers its message. */
    private String hint() throws Exception {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Returns an empty string instead of throwing when no dialog is recorded as shown, so a
        // startsWith check then fails as false.
        return ShadowAlertDialog.getShownDialogs().isEmpty() ? ""
                : org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void account(String token, String isvip) throws Exception {
        new File(data, "accounts").mkdirs();
        // Only isvip varies between accounts. The file is named after the token under accounts/,
        // and the same token is saved in SPUtils under "token".
        Files.write(new File(data, "accounts/" + token + ".json").toPath(), ("{\"user_id\":\"7\",\"nickname\":\"vip\","
                + "\"avatar\":\"\",\"mobile\":\"13800000000\",\"isvip\":\"" + isvip + "\",\"vip_type\":\"1\","
                + "\"vip_times\":\"0\",\"free_times\":\"0\",\"have_singleday_package\":\"0\","
                + "\"vip\":{\"name\":\"年度会员\",\"exptime\":\"4102444800\"}}").getBytes(StandardCharsets.UTF_8));
        SPUtils.getInstance().put("token", token);
    }

    @Test
    public void guestUploadEndToEnd() throws Exception {
        File picture = file("photo.png", 1000);
        start(picture);
        TextView hintView = activity.findViewById(R.id.image_sign_hint);
        TestSupport.waitFor(() -> hintView.getText().length() > 0);
        // The copy is expected at MyUtils.getSaveImagePath() plus the source file's name, byte for
        // byte equal to the source.
        File result = new File(MyUtils.getSaveImagePath() + "photo.png");
        assertEquals("图片压缩成功,文件已保存至" + result.getPath(), hintView.getText().toString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(result.toPath()));
        assertTrue(SPUtils.getInstance().getString("saveData").contains("\"name\":\"photo.png\""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_sign_redown).getVisibility());
        // One guest upload is expected to leave the youkecishu counter at 1.
        assertEquals(1, SPUtils.getInstance().getInt("youkecishu"));
        String uploads = new String(Files.readAllBytes(new File(data, "uploads.txt").toPath()), StandardCharsets.UTF_8);
        // Each line of uploads.txt starts with the device IMEI and a tab; vipDailyQuotaReached
        // writes a line in the same imei, date, name layout.
        assertTrue(uploads.startsWith(App.getApp().getImei() + "\t"));
    }

    @Test
    public void guestWithoutFreeUsesGetsTheMemberHint() throws Exception {
        // Storing App.youkecishu as the guest count is expected to exhaust the free uses, and the
        // check below confirms that nothing reached the server.
        SPUtils.getInstance().put("youkecishu", App.youkecishu);
        start(file("photo.png", 1000));
        assertTrue(hint().startsWith("免费次数已用完"));
        assertFalse(new File(data, "uploads.txt").exists());
    }

    @Test
    public void tooLargeFileGetsTheSizeHint() throws Exception {
        // One byte past App.youkelimit taken as mebibytes; with a limit of 10 that is 10 * 1024 *
        // 1024 + 1 = 10485761 bytes. The 1024L keeps the product in long.
        start(file("large.png", App.youkelimit * 1024L * 1024 + 1));
        assertTrue(hint().startsWith("文件大小超过免费用户限制"));
    }

    @Test
    public void vipDailyQuotaReached() throws Exception {
        account("viptoken", "1");
        // A quota of 1, plus one upload already logged today for this IMEI, means the quota is
        // used up before the click.
        App.VipDayCiShu = 1;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Files.write(new File(data, "uploads.txt").toPath(),
                (App.getApp().getImei() + "\t" + today + "\tx.png\n").getBytes(StandardCharsets.UTF_8));
        start(file("photo.png", 1000));
        assertTrue(hint().startsWith("今日转换次数已用完"));
    }

    @Test
    public void unknownTokenFallsBackToTheGuestRules() throws Exception {
        // No accounts file exists for this token, so the guest counter set below is what the test
        // expects to decide the outcome.
        SPUtils.getInstance().put("token", "expired");
        SPUtils.getInstance().put("youkecishu", App.youkecishu);
        start(file("photo.png", 1000));
        assertTrue(hint().startsWith("免费次数已用完"));
    }

    /** Taps the first picture of the album and answers the screen it starts. */
    private static Intent pickFirst(ImageSelectActivity select) {
        TestSupport.tapFirstPicture(select);
        // The intent started by the album screen itself, not by the application.
        return org.robolectric.Shadows.shadowOf(select).getNextStartedActivity();
    }

    @Test
    public void albumPickOpensTheTool() throws Exception {
        File picture = file("album.png", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class).putExtra("tag", "图片压缩");
        Intent next = pickFirst(Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get());
        assertEquals(ImageSignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picture.getPath(), next.getStringExtra("path"));
        assertEquals("图片压缩", next.getStringExtra("title"));
    }

    @Test
    public void imageToPdfAlbumUploadsThePick() throws Exception {
        file("topdf.png", 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageToPdfActivity.class).putExtra("title", "图片转PDF");
        // ImageToPdfActivity hands the pick to ImageSignActivity with type "image". Building
        // ImageSignActivity from that very intent carries the title "图片转PDF" into the hint.
        Intent next = pickFirst(Robolectric.buildActivity(ImageToPdfActivity.class, intent).setup().get());
        assertEquals("image", next.getStringExtra("type"));
        activity = Robolectric.buildActivity(ImageSignActivity.class, next).setup().get();
        activity.findViewById(R.id.image_sign_start).performClick();
        TextView hintView = activity.findViewById(R.id.image_sign_hint);
        TestSupport.waitFor(() -> hintView.getText().length() > 0);
        assertEquals("图片转PDF成功,文件已保存至" + MyUtils.getSaveImagePath() + "topdf.png", hintView.getText().toString());
    }

    @Test
    public void serverErrorsEndWithoutUpload() throws Exception {
        // With the server stopped before start, every request fails. The test expects no alert
        // dialog and an empty hint.
        server.stop();
        start(file("photo.png", 1000));
        // Waits for the most recent plain dialog to close. The sleep that follows gives any late
        // reply time to land before the assertions.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", ((TextView) activity.findViewById(R.id.image_sign_hint)).getText().toString());
    }
}
