/*
 * Builds a tabbed main screen for inspecting installed apps: at creation it first scans the
 * package manager into the shared static list apps, then adds four tabs, each backed by its own
 * activity, and opens the tab indexed by which. The scan keeps only packages whose APK exists
 * under /data/app/ and marks each AppInfo with whether it requests the INTERNET, SEND_SMS or
 * CALL_PHONE permission, matched against the static permission strings. An options menu offers two
 * informational dialogs and an exit.
 */
package com.beldedor.Trojandetector;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends TabActivity implements TabHost.TabContentFactory {
    /**
     * Replaced with a fresh list on every onCreate, before any tab is added.
     */
    public static ArrayList<AppInfo> apps;
    public static TabHost tabHost = null;// 选项卡


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getTabHost below, since Android rejects requestFeature once the window
        // has content.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        listPackages();

        // 创建TabHost
        tabHost = getTabHost();
        // 添加活动
        tabHost.addTab(tabHost.newTabSpec("tab1")
                .setIndicator("应用列表", getResources().getDrawable(R.drawable.main))
                .setContent(new Intent(this, MainActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2")
                .setIndicator("网络权限", getResources().getDrawable(R.drawable.net))
                .setContent(new Intent(this, NetActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3")
                .setIndicator("短信权限", getResources().getDrawable(R.drawable.sms))
                .setContent(new Intent(this, SMSActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab4")
                .setIndicator("电话权限", getResources().getDrawable(R.drawable.call))
                .setContent(new Intent(this, CallActivity.class)));
        // 选择起始的活动
        tabHost.setCurrentTab(which);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean result = false;
        // Back finishes this activity outright and reports the key as handled; every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else
            result = super.onKeyDown(keyCode, msg);
        return result;
    }

    @Override
    public View createTabContent(String tag) {
        // The tabs here get their content from Intents, so this factory is not consulted by them.
        return null;
    }

    // 读取检测已安装应用程序列表
    private void listPackages() {
        apps = getInstalledApps(false); /* false = no system packages */
    }

    // 过滤系统文件，读取已安装应用程序的权限信息
    private ArrayList<AppInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<AppInfo> res = new ArrayList<AppInfo>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(
                PackageManager.GET_PERMISSIONS);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            // With getSysPackages false, any package with a null versionName is dropped before its
            // APK path is even checked.
            if ((!getSysPackages) && (p.versionName == null))
                continue;
            // Only packages whose APK sits under /data/app/, however it is named there, are listed;
            // any other install location is skipped.
            File f = new File(p.applicationInfo.publicSourceDir);
            if (f.exists() && f.getPath().startsWith("/data/app/")) {
                AppInfo newInfo = new AppInfo();
                newInfo.appname = p.applicationInfo.loadLabel(getPackageManager())
                        .toString();
                newInfo.pname = p.packageName;
                newInfo.icon = p.applicationInfo.loadIcon(getPackageManager());
                newInfo.vername = p.versionName;
                newInfo.apppath = p.applicationInfo.publicSourceDir;
                // This stores the same array reference as the PackageInfo, not a copy, so the loop
                // below reads exactly the requested permissions.
                newInfo.permis = p.requestedPermissions;

                // 标记应用权限
                if (p.requestedPermissions != null) {
                    int permisCount = p.requestedPermissions.length;
                    // Each permission is compared by exact string equality against all three
                    // constants, so duplicates are harmless. For example, a package requesting
                    // INTERNET and SEND_SMS ends with net_permis and sms_permis true and
                    // call_permis never set here.
                    for (int j = 0; j < permisCount; j++) {
                        String tempPM = newInfo.permis[j];
                        if (tempPM.equals(NET_PERMI)) {
                            newInfo.net_permis = true;
                        }
                        if (tempPM.equals(SMS_PERMI)) {
                            newInfo.sms_permis = true;
                        }
                        if (tempPM.equals(CALL_PERMI)) {
                            newInfo.call_permis = true;
                        }
                    }// end for for
                }// end for if

                res.add(newInfo);
            }// end if exist
        } // endfor all package

        return res;
    }

    /* 权限列表 */
    public static String NET_PERMI = "android.permission.INTERNET";
    public static String SMS_PERMI = "android.permission.SEND_SMS";
    public static String CALL_PERMI = "android.permission.CALL_PHONE";
    public static int which = 0;// 选择第0项为默认选项

    /* 选项菜单 */
    private static final int ITEM0 = Menu.FIRST;// 设置ITEM值
    private static final int ITEM1 = Menu.FIRST + 1;
    private static final int ITEM2 = Menu.FIRST + 2;



    /* 创建主页面选项菜单 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // 选项菜单子项目
        menu.add(0, ITEM0, 0, "关于我们")
                .setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, ITEM1, 0, "安全提示").setIcon(
                android.R.drawable.ic_menu_info_details);
        menu.add(0, ITEM2, 0, "退出").setIcon(
                android.R.drawable.ic_menu_close_clear_cancel);
        // Returning true makes the menu appear.
        return true;
    }

    /* 选项菜单触发事件 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 事件判断语句
        switch (item.getItemId()) {
            case ITEM0:
                about();// 自定义函数，下面给出具体实现方法
                break;
            case ITEM1:
                tips();
                break;
            case ITEM2:
                finish();
                break;
        }
        // Handled items still fall through to the default handling, whose result is returned.
        return super.onOptionsItemSelected(item);
    }


    /* 安全提示 */
    private void tips() {
        // 对话框
        String aph = "防范Android手机吸费陷阱八大招：\n"
                + "（1）保证下载的安全性\n"
                + "现在网上有许多手机资源提供免费下载，然而很多木马病毒就隐藏在这些资源中，用户在使用手机下载各种资源的时要确保下载站点是否安全可靠，应该尽量避免去个人网站下载。\n"
                + "（2）查询软件权限列表\n"
                + "对已安装程序进行权限查询，权限列表对应的扣费风险包括发送短信、拨打电话、连接网络等。在安装软件时，Android系统会提示你应用需要调用哪些权限，对于调用短信权限、拨打电话权限的提示，要格外留意，判断这个应用是否需要使用这些权限。\n"
                + "（3）删除乱码短信彩信\n"
                + "乱码短信、彩信可能带有病毒，收到此类短信后应立即删除。\n"
                + "（4）不要接收陌生文件\n"
                + "利用无线传送功能比如蓝牙、红外接收信息时，一定要选择安全可靠的传送对象，如果有陌生设备请求连接最好不要接受。因为手机木马会自动搜索无线范围内的设备进行自我传播。\n"
                + "（5）不要浏览危险网站 \n"
                + "比如一些色情网站，本身是很危险的，其中隐匿着许多木马病毒，用手机浏览此类网站是非常危险的。\n"
                + "（6）能否收到运营商短信\n"
                + "根据运营商的要求，在手机扣费的过程中会收到运营商（移动、联通、电信）的确认短信，吸费程序会将屏蔽掉这些确认短信的内容。如果用户收不到运营商(如移动10086、联通10010)发送的短信，手机就极有可能被植入扣费代码。\n"
                + "（7）谨慎选择刷机ROM\n"
                + "Android的版本更新很快，民间因此诞生了很多高手自制的ROM，如果你要刷机，应选择信得过的ROM开发者的作品，并尽量选择附带功能少，内容纯净的ROM作品。\n"
                + "（8）使用手机保护软件\n"
                + "选择手机保护软件，能获得电脑上杀毒软件类似的作用，定期扫描手机存储，在安装应用时帮助过滤，释放内存，清理垃圾文件，能较有效地阻止吸费程序的运行，并提高手机的运行速度。\n";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("安全提示");
        // Because the dialog is not cancelable, Back does not close it and only the button does;
        // the empty listener is enough, since an AlertDialog button dismisses its dialog by
        // default.
        builder.setMessage(aph).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /* 关于我们 */
    private void about() {
        // 对话框
        String aph = "作者：张三，李四。\n"
                + "目标：帮助用户检测手机上的应用是否被木马入侵，或者被篡改权限，植入扣费代码，以减低使用风险。\n"
                + "网站：http://www.app-site.example/\n" + "Email：dev@app-site.example\n"
                + "QQ：10000001 10000002";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关于我们");
        // This dialog is built the same way as the safety tips one, so it too closes only through
        // its button.
        builder.setMessage(aph).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
