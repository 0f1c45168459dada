/*
 * Static helpers that act on one process-wide current activity. SetCurActive records it, measures
 * the screen size once and rebuilds the spots progress dialog for it. Wait dialogs, toasts, string
 * lookups and media scans all go through that activity, so SetCurActive has to be called first.
 * The class also attaches click or touch listeners to every leaf of a view tree, desaturates
 * drawables and shows dialogs through DialogShowTask.
 */
package com.xm.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.dialog.SpotsDialog;

import demo.xm.com.libxmfunsdk.R;

public class APP {

    /**
     * Set only by SetCurActive, and every helper that uses CurActive or currentActivity depends on
     * it.
     */
    static Activity currentActivity;
    /**
     * Zero means not yet measured. The first non-null activity fills both values and they are
     * never re-read, so they keep that activity's display size.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Kept so ShowToast can cancel the previous long toast before showing the next.
     */
    static Toast toast;
    /**
     * Rebuilt by Init for each new current activity. Until then it is null, and the progress
     * helpers do nothing.
     */
    private static SpotsDialog progressDialog;

    public static Activity CurActive() {
        return currentActivity;
    }

    //等待框
    public static void DismissWait() {
        LoadingDialog.getInstance(APP.CurActive()).dismiss();
    }

    public static int GetScreenHeight() {
        return screenHeight;
    }

    public static int GetScreenWidth() {
        return screenWidth;
    }


    //等待框
    public static void ShowWait() {
        LoadingDialog.getInstance(APP.CurActive()).show();
    }

    //等待框
    public static void ShowWait(String strTip) {
        LoadingDialog.getInstance(APP.CurActive()).show(strTip);
    }

    //显示进度框
    public static void ShowProgess(int strId) {
        // The string id is resolved through GetString, which needs a current activity.
        if (progressDialog != null) {
            progressDialog.show(GetString(strId));
        }
    }

    //显示进度框
    public static void ShowProgess(String str) {
        if (progressDialog != null) {
            progressDialog.show(str);
        }
    }

    //隐藏进度框
    public static void HideProgess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //显示长提示框
    public static void ShowToast(String str) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(currentActivity, str, Toast.LENGTH_LONG);
        toast.show();
    }

    //显示短提示框
    public static void ShowToastShort(String str) {
        Toast.makeText(APP.CurActive(), str, Toast.LENGTH_SHORT).show();
    }

    public static String GetString(int nId) {
        return APP.CurActive().getText(nId).toString();
    }

    /**
     * Every id must be found in the activity's views, because a missing id gives null and
     * setOnClickListener then throws NullPointerException.
     */
    public static void ListenViews(Activity activity, int[] ids, View.OnClickListener listener) {
        for (int i = 0; i < ids.length; i++) {
            View view = activity.findViewById(ids[i]);
            view.setOnClickListener(listener);
        }
    }

    public static void ListenViews(ViewGroup viewGroup, int[] ids, View.OnClickListener listener) {
        for (int i = 0; i < ids.length; i++) {
            View view = viewGroup.findViewById(ids[i]);
            view.setOnClickListener(listener);
        }
    }

    //通过父窗口对象将所有子button监听点击事件
    public static void ListenAllBtns(Activity activity, View.OnClickListener listener) {
        // When the layout has no R.id.layoutRoot, the code climbs from the focused view's parent
        // to its topmost ViewGroup ancestor. If nothing has focus, group stays null and the
        // overload below returns without doing anything.
        ViewGroup group = activity.findViewById(R.id.layoutRoot);
        if (group == null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                if (viewGroup != null) {
                    group = viewGroup;
                    while (true) {
                        ViewParent viewParent = viewGroup.getParent();
                        if (!(viewParent instanceof ViewGroup)) {
                            break;
                        } else {
                            group = (ViewGroup) viewParent;
                            viewGroup = (ViewGroup) viewParent;
                        }
                    }
                } else {
                    group = (ViewGroup) view;
                }
            }
        }
        ListenAllBtns(group, listener);
    }

    public static void ListenPtzTouch(ViewGroup pViewGroup, View.OnTouchListener listener) {
        if (null == pViewGroup) {
            return;
        }
        int childCount = pViewGroup.getChildCount(); // 获取整个布局的元素个数
        for (int i = 0; i < childCount; i++) { // 遍历整个布局文件
            View child = pViewGroup.getChildAt(i); // 获取当前布局元素
            // Only leaf views get the listener, and the nested groups are walked but not given
            // one.
            if (child instanceof ViewGroup) { // 假如当前布局元素还是一个布局的话,再次对当前布局进行递归
                ListenPtzTouch((ViewGroup) child, listener); // 关键的地方递归再此
            } else { // 当前布局已经是一个元素了
                child.setOnTouchListener(listener);
            }
        }
    }


    public static void ListenAllBtns(ViewGroup pViewGroup, View.OnClickListener listener) {
        if (null == pViewGroup) {
            return;
        }
        int childCount = pViewGroup.getChildCount(); // 获取整个布局的元素个数
        for (int i = 0; i < childCount; i++) { // 遍历整个布局文件
            View child = pViewGroup.getChildAt(i); // 获取当前布局元素
            if (child instanceof ViewGroup) { // 假如当前布局元素还是一个布局的话,再次对当前布局进行递归
                ListenAllBtns((ViewGroup) child, listener); // 关键的地方递归再此
            } else if (child instanceof SeekBar) { // 当前布局已经是一个元素了

            } else {
                child.setOnClickListener(listener);
            }

        }

    }

    //初始化需要的资源
    public static boolean Init() {
        // An error while dismissing the old dialog is only printed, so a new dialog is still
        // built.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is bound to whatever currentActivity is now, and Init always returns true.
        progressDialog = new SpotsDialog(APP.currentActivity, R.style.spots_dialog);

        return true;
    }

    public static void SetCurActive(Activity activity) {
        // The same activity passed again returns early, so its progress dialog is not rebuilt.
        if (currentActivity != null && currentActivity.equals(activity))
            return;

        currentActivity = activity;

        if (screenWidth == 0 && activity != null) {
            @SuppressWarnings("deprecation")
            WindowManager wm = (WindowManager) activity
                    .getSystemService(Context.WINDOW_SERVICE);

            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        // Runs on every change of activity, including a change to null.
        Init();
    }

    public static void SetDrawableSaturation(Drawable drawable, float saturation) {
        if (drawable != null) {
            drawable.mutate();// 避免所有的图标都跟着一起改变
            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 gives grayscale and 1 leaves the colors unchanged.
            colorMatrix.setSaturation(saturation);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
                    colorMatrix);
            drawable.setColorFilter(colorMatrixColorFilter);
        }

    }

    //显示对话框..
    public static void ShowDialog(Dialog dlg, boolean bReplace) {
        new DialogShowTask(dlg, bReplace).show();
    }

    public static void setProgressCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * 图片刷新，类似于图片有新的时，需要刷新本地图片文件夹中的文件
     *
     * @param filePath 图片路径
     */
    public static void fileScan(String filePath) {
        Uri data = Uri.parse("file://" + filePath);
        CurActive().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }
}
