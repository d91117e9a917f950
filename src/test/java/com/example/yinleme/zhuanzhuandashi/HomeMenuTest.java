/*
 * Robolectric tests that drive the home menu of MainActivity. Each test clicks a labelled entry
 * inside R.id.main_content and checks the Intent that the click starts, taken from the application
 * shadow's queue of started activities. start writes the UMENG_CHANNEL meta-data before the
 * activity is built, so the channel a test names ("default", "pdfmajia" or "pdffactory") is in
 * place while the menus are set up. Entries that open a dialog first are answered through
 * ShadowAlertDialog and TestSupport.clickButton. setUp resets App.VipHeBing and App.VipShuiYin to
 * 0, so member entries begin locked until a test raises them.
 */
package com.example.yinleme.zhuanzhuandashi;

import static com.example.yinleme.zhuanzhuandashi.TestSupport.clickButton;
import static com.example.yinleme.zhuanzhuandashi.TestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.InitClickListener;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.InitConvert;
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean;

import kotlin.jvm.internal.Ref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears stored preferences, so a value saved by an earlier test cannot change how an
        // entry behaves.
        SPUtils.getInstance().clear();
        // Both flags at 0 give the locked state that memberToolsAreGated checks first.
        App.VipHeBing = 0;
        App.VipShuiYin = 0;
    }

    private MainActivity start(String channel) throws Exception {
        // Edits the package info that Robolectric keeps for the app. This has to happen before
        // setupActivity, which creates, starts and resumes the activity, so the channel is already
        // present during startup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private Intent next() {
        // Pops the oldest recorded start, or returns null when nothing was started. Each call
        // consumes one intent, so assertNull(next()) means the last click started no screen.
        return shadowOf(app).getNextStartedActivity();
    }

    private static View root(MainActivity activity) {
        // The subtree that clickText searches for the label text.
        return activity.findViewById(R.id.main_content);
    }

    @Test
    public void defaultListsOpenTheirScreens() throws Exception {
        MainActivity activity = start("default");
        // The trailing comments name the list builder that is expected to own each entry.
        clickText(root(activity), "PDF转Word");  // InitConvert
        Intent intent = next();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pdf", intent.getStringExtra("type"));
        assertEquals("PDF转Word", intent.getStringExtra("title"));

        clickText(root(activity), "图片格式转换");  // InitList2Adapter
        intent = next();
        assertEquals(ImageToPdfActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("图片格式转换", intent.getStringExtra("title"));

        clickText(root(activity), "PDF合并");  // InitList3Adapter
        intent = next();
        // The merge entry from the default list sets isMerge and isFrish but not isFileMerge,
        // which appears only on the member Excel merge route.
        assertTrue(intent.getBooleanExtra("isMerge", false));
        assertTrue(intent.getBooleanExtra("isFrish", false));
        assertFalse(intent.hasExtra("isFileMerge"));

        clickText(root(activity), "Word压缩");  // HomePageFragmentInitList4
        assertEquals("word", next().getStringExtra("type"));

        clickText(root(activity), "视频压缩");  // HomePageFragmentInitList5
        assertEquals("video", next().getStringExtra("type"));
    }

    @Test
    public void pictureToolAsksForTheSource() throws Exception {
        MainActivity activity = start("default");
        clickText(root(activity), "图片压缩");
        // "图片压缩" first asks through a list dialog: item 0 leads to ImageSelectActivity with the
        // label as "tag", and item 1 leads to FileListActivity with type "image".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        Intent intent = next();
        assertEquals(ImageSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("图片压缩", intent.getStringExtra("tag"));

        // A second click opens a new dialog, so getLatestAlertDialog returns that one and not the
        // dialog already answered.
        clickText(root(activity), "图片压缩");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        intent = next();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("image", intent.getStringExtra("type"));
    }

    @Test
    public void memberToolsAreGated() throws Exception {
        MainActivity activity = start("default");
        clickText(root(activity), "Excel合并");
        // With both flags at 0 the entry starts nothing and shows a dialog instead; its positive
        // button is expected to open OpenVipActivity.
        assertNull(next());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(OpenVipActivity.class.getName(), next().getComponent().getClassName());

        clickText(root(activity), "图片加水印");
        assertNull(next());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Setting both flags to 1 lets the same two entries start their screens with no dialog.
        App.VipHeBing = 1;
        App.VipShuiYin = 1;
        clickText(root(activity), "Excel合并");
        Intent intent = next();
        assertTrue(intent.getBooleanExtra("isFileMerge", false));
        assertEquals("excel", intent.getStringExtra("type"));
        clickText(root(activity), "图片加水印");
        assertEquals("图片加水印", next().getStringExtra("title"));
    }

    @Test
    public void decryptOpensTheListFromItsDialog() throws Exception {
        MainActivity activity = start("default");
        clickText(root(activity), "PDF解密");
        // PDF解密 starts nothing at first; the list opens from the dialog's negative button, not its
        // positive one.
        assertNull(next());
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        Intent intent = next();
        assertEquals(FileListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PDF解密", intent.getStringExtra("title"));
    }

    @Test
    public void flavourListsRoute() throws Exception {
        MainActivity activity = start("pdfmajia");
        clickText(root(activity), "图片转PDF");  // HomePageFragmentInit3
        assertEquals(ImageToPdfActivity.class.getName(), next().getComponent().getClassName());
        clickText(root(activity), "PDF合并");  // HomePageFragmentInit4
        assertTrue(next().getBooleanExtra("isMerge", false));
        clickText(root(activity), "PPT压缩");  // HomePageFragmentInit5
        assertEquals("ppt", next().getStringExtra("type"));

        // A second MainActivity is built under another channel; every earlier intent has already
        // been consumed by next().
        activity = start("pdffactory");
        clickText(root(activity), "PDF转图片");  // PdfFactoryIndexConvert
        assertEquals("PDF转图片", next().getStringExtra("title"));
    }

    @Test
    public void unknownToolDoesNothing() throws Exception {
        MainActivity activity = start("default");
        HomePageFragment fragment = (HomePageFragment) StartTest.find(activity, HomePageFragment.class);
        // InitClickListener takes its bean in a Kotlin Ref.ObjectRef box, so the test builds one
        // by hand.
        Ref.ObjectRef<MenuInforBean> bean = new Ref.ObjectRef<>();
        bean.element = new MenuInforBean("未知工具", "weizhi", 0);
        // Calls the listener directly with an unknown tool name, an empty list and a null view;
        // the test expects neither a started activity nor a dialog.
        new InitClickListener(new InitConvert(fragment, Collections.emptyList()), bean).onClick(null);
        assertNull(next());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
