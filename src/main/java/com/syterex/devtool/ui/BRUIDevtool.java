/*
 * Keeps an in-memory, time-stamped log of SDK calls and shows it as a list in a dialog. Each
 * invoke formats one line into records. show binds a new adapter to that same list, so a later
 * invoke with refresh true makes an open dialog redraw.
 */
package com.syterex.devtool.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 开发工具：保存 SDK 调用记录，show() 以对话框列出
 */
public class BRUIDevtool {
    private final Activity activity;
    private final List<String> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public BRUIDevtool(Activity activity) {
        this.activity = activity;
    }

    public void onInvoke(String category, String name, long time, Object... args) {
        invoke(true, category, name, time, args);
    }

    /**
     * @param refresh 对话框已打开时刷新列表
     */
    public void invoke(boolean refresh, String category, String name, long time, Object... args) {
        String when = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time));
        // Example: category "pay", name "onPay" and args {"A1"} at 09:05:03.120 local time give
        // "09:05:03.120 [pay] onPay [A1]".
        records.add(when + " [" + category + "] " + name + " " + Arrays.deepToString(args));
        // Before the first show the adapter is null, so entries are only stored.
        if (refresh && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void show() {
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, records);
        new AlertDialog.Builder(activity).setTitle("DevTool").setAdapter(adapter, null).show();
    }
}
