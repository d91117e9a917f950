/*
 * Builds a photo-collage screen: the picked images arrive as a JSON list in the launching intent,
 * are decoded on worker threads into scaled bitmaps, and are laid into a PuzzleView using a
 * template chosen from a grid. The lists imageList, bitmaps and degrees are kept index-aligned
 * with the pieces, and degreeIndex (or -1) names the selected piece that the rotate, flip, replace
 * and delete tools act on. Saving draws the container view into a PNG, records it and closes the
 * screen. A separate chain of network calls (file count, user profile, service address) decides
 * between limit dialogs and an upload dialog fed with a multipart body built here.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity;
import com.example.yinleme.zhuanzhuandashi.adapter.PuzzleAdapter;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.base.BasePresent;
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ImageSelectBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils;
import com.example.yinleme.zhuanzhuandashi.manager.UpSingleFileManager;
import com.example.yinleme.zhuanzhuandashi.manager.YouMengManager;
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;
import com.example.yinleme.zhuanzhuandashi.utils.colors.ColorPickerView;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.DegreeSeekBar;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.GlideEngine;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.PuzzlePiece;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.PuzzleUtils;
import com.example.yinleme.zhuanzhuandashi.utils.plicingpictureutils.PuzzleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Activity that owns the collage editor state and switches between the main bottom bar and the
 * per-piece tool bar as pieces are selected and cleared.
 */
public class PictureSplicingActivity extends BaseActivity {

    /**
     * Grid of layout templates; its adapter lists templates for the current fileCount, and tapping
     * one relayouts the puzzle.
     */
    private RecyclerView rvPuzzleTemplet;
    private PuzzleAdapter puzzleAdapter;
    /**
     * lly_PuzzleView_bg is the container that save renders, lly_click_pic is the tool bar shown
     * while a piece is selected, and lly_bottim_view is the main bar shown otherwise; the handlers
     * always show one bar and hide the other.
     */
    private LinearLayout lly_PuzzleView_bg, lly_click_pic, lly_bottim_view;
    PuzzleView puzzleView;
    /**
     * Picked images parsed from the "data" extra, in pick order; delete removes entries and
     * replace overwrites one, and a delete re-decodes every remaining path from this list.
     */
    private List<ImageSelectBean> imageList;
    /**
     * Screen size in pixels, read in initPzzual before decoding starts, because getScaleBitmap
     * sizes every bitmap to half of each dimension.
     */
    private int deviceWidth = 0;
    private int deviceHeight = 0;
    ArrayList<String> photos = null;
    /**
     * Decoded bitmaps in imageList order, filled on the UI thread once a decode batch finishes;
     * loadPhoto hands the whole list to the puzzle view after each layout change.
     */
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Current rotation angle per piece, one entry per decoded bitmap, starting at 0; the rotate
     * button and the degree seek bar pass the view the difference between a new angle and the
     * stored one, so each entry must match what the view already shows.
     */
    private ArrayList<Integer> degrees = new ArrayList<>();
    /**
     * Number of images the templates are built for: capped at 9 in initPzzual, and set to the new
     * imageList size after a delete.
     */
    private int fileCount = 0;
    /**
     * Index of the selected piece, or -1 when none is selected; it is used directly as an index
     * into degrees, bitmaps and imageList.
     */
    private int degreeIndex = -1;
    private int controlFlag;

    /**
     * Container size restored by the default option in initXZ.
     */
    int oldWidht = 0, oldHeight = 0;
    /**
     * Text views handed to the upload dialog in getService.
     */
    TextView activity_plicing_sign_hint, activity_plicing_sign_redown;
    /**
     * Read from the intent; getEndPath and getRequestBody compare it against fixed titles to
     * choose the server path and the form fields.
     */
    private String title = "";
    private String pwd = "";
    private String type = "";
    /**
     * Sent as the data_quality form field for the titles that include it.
     */
    private String size = "70";
    /**
     * Its path names the file that getRequestBody uploads; it is also passed to the upload dialog.
     */
    private FileInForBean mBean;
    private static WeakReference<Class<? extends Activity>> toClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first, since initData uses spUtils, mApp and the views inflated
        // from the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_plicing);
        // All setup happens in initData once the content view exists.
        initData();
    }

    /**
     * Order matters: initPzzual starts the background decode, initPuzzleView then sets the first
     * layout, and the decoded bitmaps are added only later when the worker posts back to the UI
     * thread, so the pieces always land in an existing layout.
     */
    private void initData() {
        // Sizes the top spacer to the status bar height so the content below it starts underneath
        // the bar.
        findViewById(R.id.layout_status_height_splicing_com).getLayoutParams().height = MyUtils.getStatusBarHeight(PictureSplicingActivity.this);
        MobclickAgent.onEvent(PictureSplicingActivity.this, "get_into_picture_mosaic");
        title = getIntent().getStringExtra("title");
        pwd = getIntent().getStringExtra("password");
        type = getIntent().getStringExtra("type");
        Gson gson = new Gson();
        // Gson needs the TypeToken to keep the generic element type, giving one ImageSelectBean
        // per picked image rather than untyped maps.
        imageList = gson.fromJson(getIntent().getStringExtra("data"), new TypeToken<List<ImageSelectBean>>() {
        }.getType());
        puzzleView = findViewById(R.id.puzzle_view);
        findViewById(R.id.activity_picture_splicing_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lly_bottim_view = findViewById(R.id.lly_bottim_view);
        lly_click_pic = findViewById(R.id.lly_click_pic);
        lly_PuzzleView_bg = findViewById(R.id.lly_PuzzleView_bg);
        // Fixed container height in pixels, since layout params are in pixels; initXZ can later
        // override it with the chosen ratio.
        lly_PuzzleView_bg.getLayoutParams().height = 1300;
        RadioGroup plicing_radiogroup = findViewById(R.id.plicing_radiogroup);//4个可以被点击的标签按钮
        final LinearLayout lly_plicing_xz = PictureSplicingActivity.this.findViewById(R.id.lly_plicing_xz);//选中尺寸表的整个页面的根部局
        final LinearLayout lly_plicing_bj = PictureSplicingActivity.this.findViewById(R.id.lly_plicing_bj);//选中背景的整个页面的根部局
        final LinearLayout lly_plicing_bk = PictureSplicingActivity.this.findViewById(R.id.lly_plicing_bk);//选中边框的整个页面的根部局
        activity_plicing_sign_hint = findViewById(R.id.activity_plicing_sign_hint);
        activity_plicing_sign_redown = findViewById(R.id.activity_plicing_sign_redown);

        rvPuzzleTemplet = findViewById(R.id.rv_puzzle_template);
        // Each tab shows its own panel and hides the rest; the template tab also sets the adapter
        // again so the template thumbnails are rebound.
        plicing_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioID) {
                switch (radioID) {
                    case R.id.rb_plicing_muban:
                        MobclickAgent.onEvent(PictureSplicingActivity.this, "click_picture_mosaic_mb");
                        lly_plicing_xz.setVisibility(View.GONE);
                        lly_plicing_bj.setVisibility(View.GONE);
                        lly_plicing_bk.setVisibility(View.GONE);
                        rvPuzzleTemplet.setVisibility(View.VISIBLE);
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                    case R.id.rb_plicing_beijing:
                        MobclickAgent.onEvent(PictureSplicingActivity.this, "click_picture_mosaic_bj");
                        lly_plicing_xz.setVisibility(View.GONE);
                        lly_plicing_bj.setVisibility(View.VISIBLE);
                        lly_plicing_bk.setVisibility(View.GONE);
                        rvPuzzleTemplet.setVisibility(View.GONE);
                        break;
                    case R.id.rb_plicing_biankuang:
                        MobclickAgent.onEvent(PictureSplicingActivity.this, "click_picture_mosaic_bk");
                        lly_plicing_xz.setVisibility(View.GONE);
                        lly_plicing_bj.setVisibility(View.GONE);
                        lly_plicing_bk.setVisibility(View.VISIBLE);
                        rvPuzzleTemplet.setVisibility(View.GONE);
                        break;
                }
            }
        });
        findViewById(R.id.lly_plicing_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts every save in preferences under "youkecishu"; getFileCount and getInfor
                // compare that count against App.youkecishu.
                spUtils.put("youkecishu", spUtils.getInt("youkecishu", 0) + 1);
                MobclickAgent.onEvent(PictureSplicingActivity.this, "click_picture_mosaic_save");
                // Drops the handled piece state and redraws, so the saved image is drawn without
                // the piece that is currently being handled.
                puzzleView.clearHandling();
                puzzleView.invalidate();
                // The target size passed is the puzzle view's own size, so the downscale branch in
                // save is skipped and the PNG keeps the view's pixel size, e.g. a 960 x 1300 view
                // saves as 960 x 1300.
                save(lly_PuzzleView_bg, puzzleView, puzzleView.getWidth(), puzzleView.getHeight());
            }
        });
        initPzzual(imageList);
        initPuzzleView();
        initRecyclerView();
        initBianKuang();
        initClickPicture();

        initBg();
        // The event name carries the full image count, not the capped fileCount; with 4 images it
        // is "click_picture_mosaic_c4".
        MobclickAgent.onEvent(this, "click_picture_mosaic_c" + imageList.size());
    }

    /**
     * 拼图白边控制
     */
    private void initBianKuang() {
        // Both sliders apply live: thickness sets the padding between pieces and the second slider
        // sets their corner radius.
        SeekBar activity_plicing_mb_cx_seekbar = findViewById(R.id.activity_plicing_mb_cx_seekbar);//粗细
        SeekBar activity_plicing_mb_yj_seekbar = findViewById(R.id.activity_plicing_mb_yj_seekbar);//圆角
        //白边厚度
        activity_plicing_mb_cx_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                puzzleView.setPiecePadding(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //白边弧的大小
        activity_plicing_mb_yj_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Clamps the radius at 0 so the view never receives a negative value.
                if (progress < 0) {
                    progress = 0;
                }
                puzzleView.setPieceRadian(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 设置图片背景
     */
    private void initBg() {
        // The color picker is visible only for the custom option; each preset hides it and sets a
        // fixed color.
        ColorPickerView color_picker_view = findViewById(R.id.color_picker_view1);//调色板的整个根部局
        RadioGroup radioGroup = findViewById(R.id.activity_plicing_bj_radiogroup);//6个radiobutton按钮部局
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioID) {
                switch (radioID) {
                    case R.id.activity_plicing_bj_touming:
                        color_picker_view.setVisibility(View.GONE);
                        // Eight hex digits are read by Color.parseColor as ARGB, so an alpha of 00
                        // makes the background fully transparent.
                        puzzleView.setBackgroundColor(Color.parseColor("#00000000"));
                        break;
                    case R.id.activity_plicing_bj_bai:
                        color_picker_view.setVisibility(View.GONE);
                        puzzleView.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case R.id.activity_plicing_bj_hong:
                        color_picker_view.setVisibility(View.GONE);
                        puzzleView.setBackgroundColor(Color.parseColor("#FF6464"));
                        break;
                    case R.id.activity_plicing_bj_cheng:
                        color_picker_view.setVisibility(View.GONE);
                        puzzleView.setBackgroundColor(Color.parseColor("#FF8A4C"));
                        break;
                    case R.id.activity_plicing_bj_hei:
                        color_picker_view.setVisibility(View.GONE);
                        puzzleView.setBackgroundColor(Color.parseColor("#000000"));
                        break;
                    case R.id.activity_plicing_bj_zidingyi:
                        color_picker_view.setVisibility(View.VISIBLE);
                        // The custom option shows the alpha slider as well, so custom colors may
                        // also be partly transparent.
                        color_picker_view.setAlphaSliderVisible(true);
                        color_picker_view.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int newColor) {
                                // Each color the picker reports is applied to the puzzle
                                // background straight away.
                                puzzleView.setBackgroundColor(newColor);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 按选中的比例设置拼图区域的尺寸
     */
    private void initXZ() {
        // Each ratio option sets the same fixed pixel width and height on both the puzzle
        // container and lly_touming_bg, so the transparent backing always matches the collage
        // area, and then rebinds the template grid.
        RadioGroup radioGroup = findViewById(R.id.activity_plicing_xz_radiogroup);
        final LinearLayout lly_touming_bg = findViewById(R.id.lly_touming_bg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioID) {
                ViewGroup.LayoutParams layoutParams = lly_PuzzleView_bg.getLayoutParams();
                ViewGroup.LayoutParams layoutParams1 = lly_touming_bg.getLayoutParams();
                switch (radioID) {
                    case R.id.activity_plicing_xz_mr:
                        // The default option restores the size held in oldWidht and oldHeight.
                        layoutParams.height = oldHeight;
                        layoutParams.width = oldWidht;
                        layoutParams1.height = oldHeight;
                        layoutParams1.width = oldWidht;
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                    case R.id.activity_plicing_xz_16bi9:
                        layoutParams.width = 960;
                        layoutParams.height = 539;
                        layoutParams1.width = 960;
                        layoutParams1.height = 539;
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                    case R.id.activity_plicing_xz_9bi16:
                        layoutParams.width = 539;
                        layoutParams.height = 960;
                        layoutParams1.width = 539;
                        layoutParams1.height = 960;
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                    case R.id.activity_plicing_xz_1bi1:
                        layoutParams.height = 960;
                        layoutParams.width = 960;
                        layoutParams1.height = 960;
                        layoutParams1.width = 960;
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                    case R.id.activity_plicing_xz_2bi1:
                        layoutParams.width = 960;
                        layoutParams.height = 480;
                        layoutParams1.width = 960;
                        layoutParams1.height = 480;
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                    case R.id.activity_plicing_xz_1bi2:
                        layoutParams.width = 480;
                        layoutParams.height = 960;
                        layoutParams1.width = 480;
                        layoutParams1.height = 960;
                        rvPuzzleTemplet.setAdapter(puzzleAdapter);
                        break;
                }

            }
        });

    }

    private void initClickPicture() {
        // Wires the per-piece tool bar; every tool except change-picture reads or updates the
        // selection held in degreeIndex.
        ImageView img_plicing_previous_step = findViewById(R.id.img_plicing_previous_step);
        ImageView img_plicing_confirm = findViewById(R.id.img_plicing_confirm);

        TextView pcling_change_pic = findViewById(R.id.pcling_change_pic);
        TextView plicing_rotate = findViewById(R.id.plicing_rotate);
        TextView plicing_flip_vertically = findViewById(R.id.plicing_flip_vertically);
        TextView plicing_flip_horizontally = findViewById(R.id.plicing_flip_horizontally);
        TextView plicing_delete = findViewById(R.id.plicing_delete);
        final DegreeSeekBar degree_seek_bar = findViewById(R.id.degree_seek_bar);

        img_plicing_previous_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous step backs out of piece editing: it swaps the bars back, clears the
                // selection and the view's handling state, and redraws.
                lly_click_pic.setVisibility(View.GONE);
                lly_bottim_view.setVisibility(View.VISIBLE);
                degreeIndex = -1;
                controlFlag = -1;
                puzzleView.clearHandling();
                puzzleView.invalidate();

            }
        });
        img_plicing_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only swaps the bars back; degreeIndex keeps the selected piece.
                lly_click_pic.setVisibility(View.GONE);
                lly_bottim_view.setVisibility(View.VISIBLE);

            }
        });
        pcling_change_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens single-image selection; the chosen path comes back in onActivityResult
                // under request code 1002.
                Intent intent = new Intent(PictureSplicingActivity.this,
                        ImageSelectActivity.class);
                intent.putExtra("isMultiSelect", false);
                intent.putExtra("isBackData", false);
                intent.putExtra("tag", "SplicingChange");
                startActivityForResult(intent, 1002);
            }
        });
        plicing_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a selected piece. An angle that is not a multiple of 90 (set by the
                // seek bar) is undone first: with 30 stored, the view turns by -30, 0 is stored
                // and the bar resets to 0.
                if (degrees.get(degreeIndex) % 90 != 0) {
                    puzzleView.rotate(-degrees.get(degreeIndex));
                    degrees.remove(degreeIndex);
                    degrees.add(degreeIndex, 0);
                    degree_seek_bar.setCurrentDegrees(0);
                } else {
                    // Otherwise the piece turns a further 90 degrees: 0 becomes 90, 180, 270, and
                    // 360 is folded back to 0 so the stored angle stays within the bar range.
                    puzzleView.rotate(90);
                    int rotate = degrees.get(degreeIndex);
                    rotate += 90;
                    // Stored angles can be negative because the seek bar range runs from -360 to
                    // 360, so -360 is folded to 0 as well.
                    if (rotate == 360 || rotate == -360) {
                        rotate = 0;
                    }
                    degrees.remove(degreeIndex);
                    degrees.add(degreeIndex, rotate);
                    degree_seek_bar.setCurrentDegrees(degrees.get(degreeIndex));
                    // The bar is given the -360 to 360 range, then its position is set again to
                    // the stored angle.
                    degree_seek_bar.setDegreeRange(-360, 360);
                    degree_seek_bar.setCurrentDegrees(degrees.get(degreeIndex));
                }
            }
        });
        degree_seek_bar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll(int degrees) {
                // The parameter hides the field, so the field is reached through the outer
                // instance. The view turns only by the change: with 90 stored and the bar at 120,
                // the piece turns 30 and 120 is stored.
                puzzleView.rotate(degrees - PictureSplicingActivity.this.degrees.get(degreeIndex));
                PictureSplicingActivity.this.degrees.remove(degreeIndex);
                PictureSplicingActivity.this.degrees.add(degreeIndex, degrees);

            }

            @Override
            public void onScrollEnd() {

            }
        });
        plicing_flip_vertically.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flip keeps the stored angle and only resets controlFlag.
                controlFlag = -1;
                puzzleView.flipVertically();

            }
        });
        plicing_flip_horizontally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlFlag = -1;
                puzzleView.flipHorizontally();
            }
        });
        plicing_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete needs a selected piece and runs only while more than two images remain,
                // so the collage always keeps at least two.
                if (degreeIndex == -1) {
                    MyToastUtils.showToast("请选择要删除的图片");
                } else {
                    if(fileCount > 2){
                        // The path and angle are removed at the selected index, then all bitmaps
                        // are dropped and the view is reset; the remaining paths are decoded again
                        // rather than reusing the old bitmaps.
                        imageList.remove(degreeIndex);
                        fileCount = imageList.size();
                        degrees.remove(degreeIndex);
                        bitmaps.clear();
                        puzzleView.reset();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Decodes into its own list on the worker thread; bitmaps and
                                // degrees change only on the UI thread.
                                final ArrayList<Bitmap> loaded = new ArrayList<>();
                                for (int i = 0; i < imageList.size(); i++) {
                                    Uri originalUri = MyUtils.getMediaUriFromPath(PictureSplicingActivity.this, imageList.get(i).getPath());
                                    Bitmap bitmap = getScaleBitmap(imageList.get(i).getPath(), originalUri);
                                    loaded.add(bitmap);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bitmaps.addAll(loaded);
                                        degrees.addAll(Collections.nCopies(loaded.size(), 0));
                                        puzzleView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same layout type rule as initPuzzleView: 2 or 3
                                                // images give type 0 and more give type 1, so going
                                                // from 4 images to 3 switches to type 0, always with
                                                // template 0.
                                                int layoutType = (fileCount == 2 || fileCount == 3) ? 0 : 1;
                                                puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(layoutType, fileCount, 0));
                                                loadPhoto();
                                                // The rebuilt pieces start unrotated, so the stored
                                                // angles are zeroed and the selection is cleared.
                                                resetDegress();
                                            }
                                        });
                                    }
                                });
                            }
                        }).start();
                        // The template grid is refreshed at once for the new count, while the
                        // decoding may still be running.
                        puzzleAdapter.refreshData(PuzzleUtils.getPuzzleLayouts(fileCount));
                    }else{
                        MyToastUtils.showToast("图片拼接不能少于两张图片");
                    }
                }
            }
        });
    }

    private void initPzzual(final List<ImageSelectBean> imageList) {
        // The screen size is read here on the UI thread, before the worker starts, because
        // getScaleBitmap uses it.
        deviceWidth = getResources().getDisplayMetrics().widthPixels;
        deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // Templates exist for at most 9 pieces: with 12 images fileCount is 9, although the loop
        // below still decodes all 12.
        fileCount = imageList.size() > 9 ? 9 : imageList.size();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes on a worker thread so the UI thread is not blocked, into a list of its
                // own. The bitmaps and degrees lists fill on the UI thread, in the same order as
                // imageList, so a template tap never reads them while they grow.
                final ArrayList<Bitmap> loaded = new ArrayList<>();
                for (int i = 0; i < imageList.size(); i++) {
                    Uri originalUri = MyUtils.getMediaUriFromPath(PictureSplicingActivity.this, imageList.get(i).getPath());
                    Bitmap bitmap = getScaleBitmap(imageList.get(i).getPath(), originalUri);
                    loaded.add(bitmap);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmaps.addAll(loaded);
                        degrees.addAll(Collections.nCopies(loaded.size(), 0));
                        // Posting through the view queues loadPhoto to run later on the UI thread,
                        // after the layout set in initPuzzleView is in place.
                        puzzleView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadPhoto();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Returns a bitmap scaled to half the screen in each dimension, e.g. 540 x 1170 on a 1080 x
     * 2340 screen: the Glide cache is tried first, and if it throws or returns null the file is
     * decoded and stretched to exactly that size regardless of its aspect ratio.
     */
    private Bitmap getScaleBitmap(final String selectPic, Uri originalUri) {
        Bitmap scaleBitmap = null;
        try {
            scaleBitmap = GlideEngine.getInstance().getCacheBitmap(PictureSplicingActivity.this, originalUri, deviceWidth / 2, deviceHeight / 2);
        } catch (Exception e) {
            // The exception path decodes straight from the file path; the null check below covers
            // a Glide result that is empty without an error.
            scaleBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(selectPic), deviceWidth / 2, deviceHeight / 2, true);
        }
        if (scaleBitmap == null) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(selectPic), deviceWidth / 2, deviceHeight / 2, true);
        } else {
            return scaleBitmap;
        }
    }

    private void initRecyclerView() {
        // Five templates per row; tapping one builds the layout for the current fileCount at that
        // template position.
        puzzleAdapter = new PuzzleAdapter();
        puzzleAdapter.setOnItemClickListener(new PuzzleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int layoutType, int position) {
                // A new layout needs the pieces loaded again from bitmaps, and the fresh pieces
                // are unrotated, so the stored angles are zeroed to match.
                puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(layoutType, fileCount, position));
                loadPhoto();
                resetDegress();
            }
        });
        rvPuzzleTemplet.setLayoutManager(new GridLayoutManager(this, 5));
        rvPuzzleTemplet.setAdapter(puzzleAdapter);
        // The grid lists only the templates for the current image count.
        puzzleAdapter.refreshData(PuzzleUtils.getPuzzleLayouts(fileCount));
    }

    /**
     * Sets every stored angle to 0 in place, keeping the list size, and clears the selection.
     */
    private void resetDegress() {
        degreeIndex = -1;
        for (int i = 0, c = degrees.size(); i < c; i++) {
            degrees.remove(i);
            degrees.add(i, 0);
        }
    }

    private void initPuzzleView() {
        // Up to 3 images use layout type 0 and more use type 1, always starting with template 0.
        int layoutType = fileCount > 3 ? 1 : 0;
        puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(layoutType, fileCount, 0));
        puzzleView.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PuzzlePiece piece, int index) {
                // A null piece means the selection was cleared, so the tool bar is hidden and the
                // main bar returns.
                if (piece == null) {
                    degreeIndex = -1;
                    controlFlag = -1;
                    lly_click_pic.setVisibility(View.GONE);
                    lly_bottim_view.setVisibility(View.VISIBLE);
                } else {
                    // controlFlag is reset only when a different piece is picked; the index is
                    // then stored for the tools.
                    if (degreeIndex != index) {
                        controlFlag = -1;
                    }
                    lly_bottim_view.setVisibility(View.GONE);
                    lly_click_pic.setVisibility(View.VISIBLE);
                    degreeIndex = index;
                }
            }
        });
    }

    private void loadPhoto() {
        // Hands the full bitmap list to the view after each layout change; callers zero the angles
        // afterwards.
        puzzleView.addPieces(bitmaps);
    }

    @Override
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the single-image pick started by the change-picture tool.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            final String selectPic = data.getStringExtra("selectPic");
            // The new image replaces the piece unrotated, so the selected piece's stored angle is
            // set to 0 before the decode begins.
            if (degreeIndex != -1) {
                degrees.remove(degreeIndex);
                degrees.add(degreeIndex, 0);
            }
            final Uri originalUri = MyUtils.getMediaUriFromPath(PictureSplicingActivity.this, selectPic);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The picked file is decoded and scaled off the UI thread, the same way as the
                    // initial images.
                    final Bitmap scaleBitmap = getScaleBitmap(selectPic, originalUri);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The scaled bitmap replaces the selected piece on the UI thread.
                            // Its entries in bitmaps and imageList change too, since a new
                            // template reloads the pieces from bitmaps and a delete from the paths.
                            puzzleView.replace(scaleBitmap);
                            // The list entries are updated only while a piece is selected, since
                            // degreeIndex is the index into them.
                            if (degreeIndex != -1) {
                                bitmaps.set(degreeIndex, scaleBitmap);
                                imageList.set(degreeIndex, new ImageSelectBean(selectPic));
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Renders the container into a bitmap of its full size, then keeps only the puzzle's area: x
     * from puzzle.getLeft(), y from 0, for the puzzle's width and height.
     */
    public void save(ViewGroup view, View puzzle, int newWidth, int newHeight) {
        //获得一个和需要截取的view相同大小的bitmap
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //将view上的内容绘制到bitmap中
        view.draw(canvas);
        Bitmap cropped = Bitmap.createBitmap(bmp, puzzle.getLeft(), 0, puzzle.getWidth(), puzzle.getHeight());
        // Each intermediate bitmap is recycled as soon as its replacement exists, keeping at most
        // two full-size copies in memory at once.
        recycle(bmp);
        bmp = cropped;
        // Downscales only when the puzzle is larger than the requested size; the save button
        // passes the puzzle's own size, so this branch is skipped there.
        if (puzzle.getWidth() > newWidth || puzzle.getHeight() > newHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
            recycle(bmp);
            bmp = scaled;
        }
        // The file name is the current time in milliseconds with a .png suffix, stored under
        // MyUtils.getSaveImagePath().
        String imageName = System.currentTimeMillis() + ".png";
        ImageUtils.save(bmp, MyUtils.getSaveImagePath() + imageName, Bitmap.CompressFormat.PNG, true);
        //  bmp是处理后的Bitmap
        File file = new File(MyUtils.getSaveImagePath() + imageName);
        // The media scanner broadcast makes the new PNG show up in the gallery.
        PictureSplicingActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Records the saved file with a time and a size label such as "960 x 1300px", then shows
        // the path and closes the screen.
        MyUtils.saveData(imageName, System.currentTimeMillis(),
                 width + " x " + height + "px");
        MyToastUtils.showToast("已保存至" + MyUtils.getSaveImagePath() + imageName);
        finish();
    }

    private void getFileCount(final String mType, final File file) {
        // onErrorReturn turns a failed request into an empty bean, marked with code 401 when the
        // error text contains "401", so doOnNext always runs; doOnError then only sees exceptions
        // thrown inside the doOnNext handler.
        ApiManage.getApi().getCount(mApp.getImei(), "0", "1", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    FileCountBean bean = new FileCountBean();
                    if (throwable.toString().contains("401")) {
                        bean.setCode(401);
                    }
                    return bean;
                })
                .doOnNext(new Consumer<FileCountBean>() {
                    @Override
                    public void accept(FileCountBean bean) throws Exception {
                        dismissDialog();
                        if (bean != null) {
                            // Code 1 means success; the count is stored in App.mianfeiwenjian
                            // before the branch guarded by mType decides what happens next.
                            if (bean.getCode() == 1) {//200
                                App.mianfeiwenjian = bean.getData();
                                if (mType == "2") {
                                    // A non-empty token continues with getInfor; without one the
                                    // guest rule applies: under both the "youkecishu" limit and
                                    // the stored count limit, a file within App.youkelimit
                                    // megabytes goes on to getService.
                                    if (!mApp.getToken().isEmpty()) {//-已登录
                                        showDialog();
                                        getInfor(file);
                                    } else {//---未登录
                                        if (spUtils.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1) {
                                            // The limit is given in megabytes and converted to
                                            // bytes: a limit of 10 allows files up to 10 * 1024 *
                                            // 1024 = 10485760 bytes.
                                            if (FileUtils.getFileLength(file.getPath()) > App.youkelimit * 1024 * 1024) {
                                                showSizeHintDialog();
                                            } else {
                                                showDialog();
                                                getService();
                                            }
                                        } else {
                                            // Over the guest limits, an event is sent; an
                                            // oversized file still gets the size dialog, otherwise
                                            // the VIP prompt is shown.
                                            YouMengManager.getInstance().sendVipHint(PictureSplicingActivity.this,type);
                                            if (FileUtils.getFileLength(file.getPath()) > App.youkelimit * 1024 * 1024) {
                                                showSizeHintDialog();
                                            } else {
                                                showVipHintDialog(type);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                    }
                })
                .subscribe();
    }

    private void getFileCount2() {
        // Same error mapping as getFileCount, with other query values; used only for VIPs who have
        // a daily count limit.
        ApiManage.getApi().getCount(mApp.getImei(), "0", "0", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    FileCountBean bean = new FileCountBean();
                    if (throwable.toString().contains("401")) {
                        bean.setCode(401);
                    }
                    return bean;
                })
                .doOnNext(new Consumer<FileCountBean>() {
                    @Override
                    public void accept(FileCountBean bean) throws Exception {
                        dismissDialog();
                        if (bean != null) {
                            if (bean.getCode() == 1) {//200
                                // A count below App.VipDayCiShu continues to getService; reaching
                                // the limit shows the number-limit dialog.
                                if (bean.getData() < App.VipDayCiShu) {//数据小于
                                    showDialog();
                                    getService();
                                } else {
                                    showNumberHintDialog();
                                }
                            } else {
                                MyToastUtils.showToast(bean.getMsg());
                            }
                        } else {
                            MyToastUtils.showToast("服务异常!");
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        MyToastUtils.showToast("服务异常!");
                    }
                })
                .subscribe();
    }


    private void getInfor(File file) {
        // Fetches the profile with the stored token and copies its fields into the App statics and
        // the "isVip" preference before deciding which limit applies.
        ApiManage.getApi().getMy(mApp.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    MyBean bean = new MyBean();
                    if (throwable.toString().contains("401")) {
                        bean.setCode(401);
                    }
                    return bean;
                })
                .doOnNext(new Consumer<MyBean>() {
                    @Override
                    public void accept(MyBean bean) throws Exception {
                        dismissDialog();
                        if (bean != null) {
                            if (bean.getCode() == 1) {//200
                                if (bean.getData() != null) {
                                    App.isVip = bean.getData().getIsvip();
                                    App.vip_type = bean.getData().getVip_type();
                                    App.vip_times = bean.getData().getVip_times();
                                    App.free_times = bean.getData().getFree_times();
                                    App.getApp().setUserId(bean.getData().getUser_id());

                                    App.name =  bean.getData().getNickname();
                                    App.head =  bean.getData().getAvatar();
                                    App.mobile = bean.getData().getMobile();
                                    App.buySingPack = bean.getData().getHave_singleday_package();

                                    spUtils.put("isVip", App.isVip);
                                    // VIPs are checked against App.Viplimit megabytes; with
                                    // App.VipDayCiShu at 0 no daily count is fetched, otherwise
                                    // getFileCount2 checks it first.
                                    if (bean.getData().getIsvip().equals("1")) {
                                        App.vipName =  bean.getData().getVip().getName();
                                        if (FileUtils.getFileLength(file.getPath()) > App.Viplimit * 1024 * 1024) {
                                            showSizeHintDialog2();
                                        } else {//可上传
                                            if (App.VipDayCiShu == 0) { //无限次
                                                showDialog();
                                                getService();
                                            } else {//----有限次
                                                showDialog();
                                                getFileCount2();
                                            }
                                        }
                                    } else {//---普通用户
                                        // Other users follow the guest pattern, but with
                                        // "usercishu", App.usercishu and App.userlimit.
                                        if (spUtils.getInt("usercishu", 0) < App.usercishu && App.mianfeiwenjian <= App.usercishu - 1) {
                                            if (FileUtils.getFileLength(file.getPath()) > App.userlimit * 1024 * 1024) {
                                                showSizeHintDialog();
                                            } else {
                                                showDialog();
                                                getService();
                                            }
                                        } else {
                                            //普通用户--限制大小
                                            if (FileUtils.getFileLength(file.getPath()) > App.userlimit * 1024 * 1024) {
                                                showSizeHintDialog();
                                            } else {
                                                showVipHintDialog(type);
                                            }
                                        }
                                    }
                                } else {
                                    MyToastUtils.showToast("获取我的信息失败!");
                                }
                            } else if (bean.getCode() == 401) {
                                // A 401 from the profile request falls back to the same guest rule
                                // that getFileCount applies without a token.
                                if (spUtils.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1) {
                                    if (FileUtils.getFileLength(file.getPath()) > App.youkelimit * 1024 * 1024) {
                                        showSizeHintDialog();
                                    } else {
                                        showDialog();
                                        getService();
                                    }
                                } else {
                                    YouMengManager.getInstance().sendVipHint(PictureSplicingActivity.this,type);
                                    if (FileUtils.getFileLength(file.getPath()) > App.youkelimit * 1024 * 1024) {
                                        showSizeHintDialog();
                                    } else {
                                        showVipHintDialog(type);
                                    }
                                }
                            } else {
                                MyToastUtils.showToast(bean.getMsg());
                            }

                        } else {
                            MyToastUtils.showToast("获取我的信息失败!");
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        MyToastUtils.showToast("获取我的信息失败!");
                    }
                })
                .subscribe();
    }

    private void getService() {
        // Fetches the conversion server address; on success the upload dialog receives the form
        // body and the server path, both chosen by title.
        ApiManage.getApi().getServiceAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    ServiceAddressBean bean = new ServiceAddressBean();
                    if (throwable.toString().contains("401")) {
                        bean.setCode(401);
                    }
                    return bean;
                })
                .doOnNext(new Consumer<ServiceAddressBean>() {
                    @Override
                    public void accept(ServiceAddressBean bean) throws Exception {
                        if (bean != null) {
                            if (bean.getCode() == 1) {//200
                                if (bean.getData() != null) {
                                    UpSingleFileManager.getInstance().showFileUpDialog(PictureSplicingActivity.this,
                                            mBean,
                                            bean,
                                            activity_plicing_sign_hint,
                                            title,
                                            getRequestBody(bean),
                                            getEndPath(),
                                            type,
                                            activity_plicing_sign_redown);
                                } else {
                                    MyToastUtils.showToast("获取转换地址失败!");
                                }
                            } else {
                                MyToastUtils.showToast(bean.getMsg());
                            }

                        } else {
                            MyToastUtils.showToast("服务异常!");
                        }

                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog();
                        MyToastUtils.showToast("服务异常");
                    }
                })
                .subscribe();
    }

    /**
     * Maps each known title to a server path; any other title yields an empty string.
     */
    private String getEndPath() {
        String path = "";
        if (title.equals("PDF压缩")) {
            path = "/pdf/compress";
        } else if (title.equals("视频压缩")) {
            path = "/doc/videocompress";
        } else if (title.equals("Word压缩")) {
            path = "/doc/wordcompress";
        } else if (title.equals("PPT压缩")) {
            path = "/doc/pptcompress";
        } else if (title.equals("图片压缩")) {
            path = "/img/compress";
        } else if (title.equals("图片加水印")) {
            path = "/img/imagesign";
        } else if (title.equals("图片拼接")) {
            path = "/img/imageplicing";
        }
        return path;
    }

    private MultipartBody getRequestBody(ServiceAddressBean bean) {
        String num = "";
        // Appends 20 random doubles in [0, 10) as text, and the MD5 hex of that string becomes
        // file_key, so each request gets a fresh key.
        for (int i = 0; i <= 19; i++) {
            double v = Math.random() * 10;
            num = num + v;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        builder.addFormDataPart("userid", mApp.getUserId_2());
        builder.addFormDataPart("AppSecret", bean.getData().getAppSecret());
        builder.addFormDataPart("serverid", bean.getData().getServerid());
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(num));
        // page_value is added only when AdUtils.isPDFMaJia is true and the user is not a VIP
        // ("0").
        if (AdUtils.isPDFMaJia(this) && "0".equals(App.isVip)) {
            builder.addFormDataPart("page_value", String.valueOf(App.OtherFreePage));
        }
        // The compression titles send data_quality from size; the PDF title also sends the
        // password, and the video title and any other title send neither.
        if (title.equals("PDF压缩")) {
            builder.addFormDataPart("data_quality", size);
            builder.addFormDataPart("password", pwd);
        } else if (title.equals("视频压缩")) {
            // 视频压缩不传压缩质量
        } else if (title.equals("Word压缩")) {
            builder.addFormDataPart("data_quality", size);
        } else if (title.equals("PPT压缩")) {
            builder.addFormDataPart("data_quality", size);
        } else if (title.equals("图片压缩")) {
            builder.addFormDataPart("data_quality", size);
        } else if (title.equals("图片加水印")) {
            builder.addFormDataPart("data_quality", size);
        }
        // The upload part is the file at mBean's path, sent as application/octet-stream under the
        // form key "file".
        File file = new File(mBean.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        builder.addFormDataPart("file", // 传给服务器的key
                file.getName(), // 实际上的生成的 file
                requestBody);
        return builder.build();
    }

    /**
     * Skips null and already-recycled bitmaps, then asks the VM to run a garbage collection.
     */
    public static void recycle(Bitmap bmp) {
        if (bmp != null) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        System.gc();
    }

    /**
     * Scales each axis on its own, so the aspect ratio can change: 1000 x 500 to 500 x 500 gives
     * factors 0.5 and 1.0, and the filter flag smooths the result.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the session span that onResume opened.
        MobclickAgent.onPause(this);
    }
}
