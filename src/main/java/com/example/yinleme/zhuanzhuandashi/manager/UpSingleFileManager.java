/*
 * Runs one conversion. It shows a progress dialog the user cannot cancel, then on a background
 * thread posts the prepared multipart body to the server domain plus endPath. If the reply has
 * code 1, it downloads the returned url into the save folder. Back on the UI thread the dialog
 * closes, and then either a failure toast shows or the use counter goes up, hintView shows the
 * saved path and redownView appears. fetch both saves and records the file, so the first download
 * and each re-download each add a record.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads one file to the conversion server with a progress dialog, then fetches the result,
 * saves it, records it and shows where it went.
 */
public class UpSingleFileManager {
    private static final UpSingleFileManager instance = new UpSingleFileManager();
    /**
     * One client serves every upload and download made through this singleton.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static UpSingleFileManager getInstance() {
        return instance;
    }

    public void showFileUpDialog(BaseActivity activity, FileInForBean mBean, ServiceAddressBean bean, TextView hintView,
                                 String title, MultipartBody body, String endPath, String type, TextView redownView) {
        // Closes the activity's loading dialog so only the progress dialog is visible.
        activity.dismissDialog();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("正在上传并转换...");
        dialog.setCancelable(false);
        dialog.show();
        new Thread(() -> {
            String url = null;
            File saved = null;
            // endPath is appended to the domain as it is, with no separator added.
            // try-with-resources closes the response.
            try (Response response = client.newCall(new Request.Builder()
                    .url(bean.getData().getDomain() + endPath).post(body).build()).execute()) {
                // A body that is not JSON, or lacks code, data or url, throws here and is handled
                // like a network failure.
                JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
                if (reply.get("code").getAsInt() == 1) {
                    url = reply.getAsJsonObject("data").get("url").getAsString();
                    // The result is saved under the input file's name: "/x/a.pdf" is saved as
                    // "a.pdf", replacing any file already there.
                    saved = fetch(url, new File(mBean.getPath()).getName());
                }
            } catch (Exception e) {
                // Every error becomes a null result, so the UI shows a single failure text.
                saved = null;
            }
            final String resultUrl = url;
            final File result = saved;
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                if (result == null) {
                    MyToastUtils.showToast(title + "失败,请稍后重试!");
                    return;
                }
                // Guests, meaning an empty token, count under youkecishu and logged-in users under
                // usercishu. getInt defaults to 0, so the first success stores 1.
                String key = App.getApp().getToken().isEmpty() ? "youkecishu" : "usercishu";
                activity.spUtils.put(key, activity.spUtils.getInt(key, 0) + 1);
                hintView.setText(title + "成功,文件已保存至" + result.getPath());
                redownView.setVisibility(View.VISIBLE);
                // Each tap starts a new thread that downloads the same url again into the same
                // name.
                redownView.setOnClickListener(v -> new Thread(() -> {
                    File again = null;
                    try {
                        again = fetch(resultUrl, result.getName());
                    } catch (IOException e) {
                        again = null;
                    }
                    String text = again == null ? "重新下载失败!" : "已重新下载至" + again.getPath();
                    activity.runOnUiThread(() -> MyToastUtils.showToast(text));
                }).start());
            });
        }).start();
    }

    /** Downloads url into the save folder under name and records it. */
    private File fetch(String url, String name) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status becomes an IOException, so no file is written or recorded.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The folder path and the name are joined directly, so getSaveImagePath has to end
            // with a separator.
            File file = new File(MyUtils.getSaveImagePath() + name);
            Files.copy(response.body().byteStream(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Size in whole KB by integer division: 1500 bytes is recorded as "1KB", and under
            // 1024 bytes gives "0KB".
            MyUtils.saveData(name, System.currentTimeMillis(), file.length() / 1024 + "KB");
            return file;
        }
    }
}
