/*
 * Plain data record for one app; the list screens read its appname, icon and permis fields, and no
 * field has any check.
 */
package com.beldedor.Trojandetector;

import android.graphics.drawable.Drawable;

public class AppInfo {
	String appname = null;// 应用名
	String pname = null;// 包名
	String vername = null;// 版本名
	String apppath = null;// 目录
	Drawable icon = null;// 图标
	String[] permis = null;// 权限信息
	boolean net_permis=false;
	boolean sms_permis=false;
	boolean call_permis=false;
}
