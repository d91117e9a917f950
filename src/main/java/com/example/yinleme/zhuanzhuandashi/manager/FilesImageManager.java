/*
 * Maps a tool name to the file type it works on, and scans external storage for files of that
 * type. getMenuInfor picks the type from the name's prefix and looks up a drawable named icon_
 * plus that type. getFiles turns the type into file suffixes, walks every folder recursively
 * through scan, and sorts the matches by last change, newest first. The single instance is created
 * when the class loads and holds no state.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;
import android.os.Environment;

import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What each tool works on, and the scan of the device's files of one type.
 */
public class FilesImageManager {
    private static final FilesImageManager instance = new FilesImageManager();

    public static FilesImageManager getInstance() {
        return instance;
    }

    /** The file type and icon of a tool; an unknown tool gets type "weizhi". */
    public MenuInforBean getMenuInfor(Context context, String name) {
        // Stays "weizhi" for a null name or an unmatched prefix. The prefixes are tested in order
        // and the first match wins, so "PDF转Word" becomes pdf.
        String type = "weizhi";
        if (name != null) {
            if (name.startsWith("PDF")) {
                type = "pdf";
            } else if (name.startsWith("Word")) {
                type = "word";
            } else if (name.startsWith("图片")) {
                type = "image";
            } else if (name.startsWith("Excel")) {
                type = "excel";
            } else if (name.startsWith("PPT")) {
                type = "ppt";
            } else if (name.startsWith("视频")) {
                type = "video";
            }
        }
        // getIdentifier returns 0 when no drawable has the built name, for example when no
        // icon_weizhi exists.
        return new MenuInforBean(name, type, context.getResources().getIdentifier("icon_" + type, "drawable", context.getPackageName()));
    }

    /** Merging these files is a member function that VipHeBing grants. */
    public boolean isMergeFilePower(String name) {
        // Only an exact match counts; "Excel合并表格" returns false.
        return "Excel合并".equals(name);
    }

    /** Watermarking is a member function that VipShuiYin grants. */
    public boolean isShuiYinVipPower(String name) {
        return "图片加水印".equals(name);
    }

    /** The files of the given type on the device's storage, newest first. */
    public List<FileInForBean> getFiles(String type) {
        List<File> found = new ArrayList<>();
        // Runs on the caller's thread and visits every folder under the storage root before
        // returning.
        scan(Environment.getExternalStorageDirectory(), extensions(type), found);
        // Long.compare(b, a) reverses the order, so a file changed at 2000 ms comes before one
        // changed at 1000 ms.
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<FileInForBean> list = new ArrayList<>();
        for (File file : found) {
            list.add(new FileInForBean(file.getPath()));
        }
        return list;
    }

    private static String[] extensions(String type) {
        // String.valueOf turns null into "null", so a null type reaches default instead of
        // throwing. That gives an empty suffix list: nothing matches, but every folder is still
        // walked.
        switch (String.valueOf(type)) {
            case "pdf":
                return new String[]{".pdf"};
            case "word":
                return new String[]{".doc", ".docx"};
            case "excel":
                return new String[]{".xls", ".xlsx"};
            case "ppt":
                return new String[]{".ppt", ".pptx"};
            case "image":
                return new String[]{".jpg", ".jpeg", ".png", ".bmp", ".webp"};
            case "video":
                return new String[]{".mp4", ".avi", ".mov", ".3gp"};
            default:
                return new String[0];
        }
    }

    private static void scan(File dir, String[] extensions, List<File> found) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder, and the loop condition then skips it.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                scan(files[i], extensions, found);
            } else {
                for (String extension : extensions) {
                    // The name is lowercased first, so "A.PDF" matches ".pdf". There is no break,
                    // but no suffix in a list ends with another (".doc" vs ".docx"), so a file is
                    // added at most once.
                    if (files[i].getName().toLowerCase().endsWith(extension)) {
                        found.add(files[i]);
                    }
                }
            }
        }
    }
}
