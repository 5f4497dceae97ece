/*
 * Shows one installed app's icon, name, version, size and permission list, chosen by a source
 * number and a list index from the intent, and checks those permissions against a remote list on
 * request. Pressing send posts message 1 to show a progress dialog. A worker thread then waits
 * three seconds, fetches the remote list for the package name, compares it in verdify, stores the
 * verdict text in the static res and permi fields and posts message 2. The handler then replaces
 * the progress dialog with the verdict. Back and cancel both return to StartActivity and finish
 * this screen.
 */
package com.beldedor.Trojandetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

public class VerdifyAppActivity extends Activity {

	/**
	 * Number of permissions the shown app declares, set by init. verdify compares this many list
	 * rows, and treats zero specially when no reply comes back.
	 */
	private int permi_num = 0;

	TextView appname;

	TextView appsize;

	TextView vers;
	
	ImageView appicon;
	
	private int which;
	
	private int position;

	private String pname;
	
	private String vername;
	
	private Button send;

	private Button cancel;
	
	/**
	 * Items from the last reply that was neither null nor the error marker; encodeResult lists
	 * them in the verdict dialog.
	 */
	private String[] permi_item;
	
	public ProgressDialog pd;
	
	private String filePath;

	private String tab;
	
	private String title;

	private String note;
	
	ListView listView;
	
	/**
	 * Verdict text handed from the worker thread to the handler, together with permi below. Both
	 * are written just before message 2 is posted and read when it is handled.
	 */
	private static String res;

	private static String permi;
	
	private static final int DIALOG1 = 1;
	private static final int DIALOG2 = 2;
	private static final int DIALOG3 = 3;
	private static final int DIALOG4 = 4;
	private static final int DIALOG5 = 5;
	private static final int DIALOG6 = 6;
	
	private static final int ITEM0 = Menu.FIRST;
	private static final int ITEM1 = Menu.FIRST + 1;
	
	/**
	 * Runs on the thread that created the activity, so dialog work is done only here. Message 1 is
	 * queued before the worker starts, so pd is already set when message 2 arrives.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				pdStart();
				break;
			case 2:				
				if (!pd.isShowing()) break; // dismissed at onDestroy: the screen is gone
				pd.dismiss();
				showResult(res,permi);
				break;
			case -1:
				pd.dismiss();
				break;
			}

		}
	};
	
	private void pdStart() {
		pd = ProgressDialog.show(VerdifyAppActivity.this, "",
				"正在进行网络检测，请稍等...");
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	
	/**
	 * Posts a bare message with the given what code, so code on any thread can route dialog work
	 * through the handler.
	 */
	public void sendMessage(int num) {
		Message msg = new Message();
		msg.what = num;
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Widths above 320 pixels get the larger layout; both layouts must supply the view ids
		// looked up below.
		if(VerdifyAppActivity.this.getDisplayMetrics() > 320) 
		{
			setContentView(R.layout.big_share_list);//加载对应的页面布局
		}		
		else {
			setContentView(R.layout.share_list);//加载对应的页面布局
		}
		
		appname = (TextView) findViewById(R.id.name);
		appsize = (TextView) findViewById(R.id.size);
		vers = (TextView) findViewById(R.id.vers);
		appicon = (ImageView) findViewById(R.id.image);		
		listView = (ListView) findViewById(R.id.listApp);
		send = (Button) findViewById(R.id.send);

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sendMessage(1);
				// The worker thread does the wait and the request, so the main thread stays free
				// to show the progress dialog.
				Thread t = new Thread(new Runnable(){

					@Override
					public void run() {
						try {
							// Fixed pause before the request, so the progress dialog stays up at
							// least three seconds.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						int flag = 0;
						
						// These locals shadow the static fields, so the results are copied over
						// explicitly below. Flags with no permission verdict leave permi empty,
						// giving a title with nothing after the colon.
						String res = "";
						String permi = "";						
						// The package name is appended as the pn query value.
						String allUri = uri+pname;
						flag = verdify(allUri);
						
						//-1 表示待检应用的权限与标准权限不一致
						//1 表示待检应用的权限与标准权限一致
						//-2 表示网络传输错误
						//2表示在已有的数据中没找到该应用的权限信息
						if(flag == 0)
						{
							
						}
						else if(flag == -1) {
							
							res = encodeResult();
							permi = "权限不一致";
						}
						else if(flag == 1)
						{
							res = encodeResult();
							permi = "权限一致";
						}
						else if(flag == -2)
						{
							res = "网络传输出错，可能网络过慢，请稍后再试！";
						}
						else if(flag == 2)
						{
							
							res = "未在病毒库中找到该应用！";
						}						
						VerdifyAppActivity.res = res;
						VerdifyAppActivity.permi = permi;
						// Posted last, so the handler reads fields that are already written.
						sendMessage(2);
					}					
				});
				t.start();
			}
		});

		cancel = (Button) findViewById(R.id.cancel);		
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(VerdifyAppActivity.this, StartActivity.class);
				VerdifyAppActivity.this.startActivity(intent);
				VerdifyAppActivity.this.finish();
			}
		});
		
		// Without extras init is skipped and pname stays null, so send would query with the text
		// null appended.
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			// WHICH selects the source list (1 to 4) and POSITION the index in it. getInt yields 0
			// for a missing key, which matches no case in init.
			position = extras.getInt("POSITION");
			which = extras.getInt("WHICH");
		
			init(which, position);
		}
		
		

	}
		
	@Override
	protected void onDestroy() {
		// Closing the progress dialog here keeps its window from outliving the activity.
		if (pd != null) pd.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		switch (keyCode) {

		// Back is consumed and behaves like the cancel button; every other key gets the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(VerdifyAppActivity.this, StartActivity.class);
			VerdifyAppActivity.this.startActivity(intent);
			VerdifyAppActivity.this.finish();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	/**
	 * 获取屏幕参数
	 * 
	 * @return 返回屏幕宽度
	 */
	public int getDisplayMetrics() {

		DisplayMetrics dm;

		dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Only the width is returned; onCreate compares it with 320.
		return dm.widthPixels;

	}
	
	/**
	 * Puts a newline before each entry, so [A, B] gives "\nA\nB" and the list starts one line
	 * below the top of the message. A null array gives an empty string.
	 */
	public String encodeResult()
	{
		String res = "";
		if(permi_item == null)
		{
			return res;
		}
		for(int i = 0;i < permi_item.length;i++)
		{
			res = res + "\n" + permi_item[i];
		}
		return res;
	}
	
	private void showResult(String res,String permi)
	{
		// Non-cancelable dialog whose OK button only closes it; the title shows the permi label
		// after the prefix.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测结果: "+permi);
		builder.setMessage(res)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public int verdify(String uri)
	{
		int flag = 0;
		
		MyHttpGet myHttpGet = new MyHttpGet(uri);
		String res = myHttpGet.httpGet();
		if(res != null)
		{
			// A reply equal to "faid" maps to -2, which the caller reports as a network error.
			if(res.equals("faid"))
			{
				flag = -2;
			}
			else	
			{				
				// A match needs the reply to hold exactly permi_num items and every listed
				// permission to appear among them. With the app showing A and B, "A&B" or "B&A"
				// gives 1, while "A&B&C" (three items) or "A&A" (only one listed permission found)
				// gives -1. An empty reply splits into one empty item, so an app with no
				// permissions gets -1.
				String[] getItem = res.split("&");
				int same = 0; // the app's own permissions that the list holds
				for(int i = 0;i < permi_num;i++)
				{
					// Reads the rows shown in the list, not the source array; contains compares
					// with equals.
					if(Arrays.asList(getItem).contains(listView.getItemAtPosition(i))) same++;
				}
				if(getItem.length == permi_num && same == permi_num)
				{
					flag = 1;
					// Both branches keep the reply items, so the dialog lists the server's
					// permissions whether or not they match.
					permi_item = getItem;
				}
				else
				{
					flag = -1;
					permi_item = getItem;
				}							
			}		
		}		
		else
		{
			// With no reply, an app that declares no permissions counts as consistent (1);
			// otherwise it is reported as not found (2).
			if(permi_num == 0)
			{
				flag = 1;
			}		
			else
			{
				flag = 2;
			}
			
		}
	
		return flag;
	}
	
	private void  init(int which, int position) {
		// Copies the chosen app's details into the views and fields. which 1 to 4 reads the
		// StartActivity, NetActivity, SMSActivity or CallActivity list and stores which minus one
		// in StartActivity.which; any other value changes nothing.
		switch(which)
			{
			case 1:
			{
			StartActivity.which = 0;
			Drawable icon = StartActivity.apps.get(position).icon;
			appicon.setImageDrawable(icon);
			appname.setText(StartActivity.apps.get(position).appname);
			pname = StartActivity.apps.get(position).pname;
			vers.setText("版本："+StartActivity.apps.get(position).vername);
			filePath = StartActivity.apps.get(position).apppath;
			File file = new File(filePath);
			// File.length gives 0 for a missing path, which is shown as 0 Bytes.
			long size = file.length();
			appsize.setText("大小："+convertFileSize(size));
			if(StartActivity.apps.get(position).permis != null)
			{
				permi_num = StartActivity.apps.get(position).permis.length;
			}			
			else
			{
				permi_num = 0;
			}
			
			ArrayAdapter<String> adapter =
		        	  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
		        			  permi_num == 0 ? new String[0] : StartActivity.apps.get(position).permis);
			listView.setAdapter(adapter);
			}
			break;
			case 2:
			{
			StartActivity.which = 1;
			Drawable icon = NetActivity.apps.get(position).icon;
			appicon.setImageDrawable(icon);
			appname.setText(NetActivity.apps.get(position).appname);
			pname = NetActivity.apps.get(position).pname;
			vers.setText("版本："+NetActivity.apps.get(position).vername);
			filePath = NetActivity.apps.get(position).apppath;
			File file = new File(filePath);
			long size = file.length();
			appsize.setText("大小："+convertFileSize(size));			
			if(NetActivity.apps.get(position).permis != null)
			{
				permi_num = NetActivity.apps.get(position).permis.length;
			}			
			else
			{
				permi_num = 0;
			}
			
			ArrayAdapter<String> adapter =
		        	  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,NetActivity.apps.get(position).permis);
			listView.setAdapter(adapter);
			}
			break;
			case 3:
			{
			StartActivity.which = 2;
			Drawable icon = SMSActivity.apps.get(position).icon;
			appicon.setImageDrawable(icon);
			appname.setText(SMSActivity.apps.get(position).appname);
			pname = SMSActivity.apps.get(position).pname;
			vers.setText("版本："+SMSActivity.apps.get(position).vername);
			filePath = SMSActivity.apps.get(position).apppath;
			File file = new File(filePath);
			long size = file.length();
			appsize.setText("大小："+convertFileSize(size));
			if(SMSActivity.apps.get(position).permis != null)
			{
				permi_num = SMSActivity.apps.get(position).permis.length;
			}			
			else
			{
				permi_num = 0;
			}
			
			ArrayAdapter<String> adapter =
	        	  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,SMSActivity.apps.get(position).permis);
			listView.setAdapter(adapter);
			}
			break;
			case 4:
			{	
			StartActivity.which = 3;
			Drawable icon = CallActivity.apps.get(position).icon;
			appicon.setImageDrawable(icon);
			appname.setText(CallActivity.apps.get(position).appname);
			pname = CallActivity.apps.get(position).pname;
			vers.setText("版本："+CallActivity.apps.get(position).vername);
			filePath = CallActivity.apps.get(position).apppath;
			File file = new File(filePath);
			long size = file.length();
			appsize.setText("大小："+convertFileSize(size));
			if(CallActivity.apps.get(position).permis != null)
			{
				permi_num = CallActivity.apps.get(position).permis.length;
			}			
			else
			{
				permi_num = 0;
			}
			
			ArrayAdapter<String> adapter =
	        	  new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,CallActivity.apps.get(position).permis);
			listView.setAdapter(adapter);
			}
			break;
			}

	}

	private void actionClickMenuItem1() {
	}

	private void actionClickMenuItem2() {
	}
	
	public static boolean isNetworkAvailable(Activity mActivity) 
	{	      
	    Context context = mActivity.getApplicationContext();       
	    // Returns true as soon as any reported network is CONNECTED; a missing service or a null
	    // array gives false.
	    ConnectivityManager connectivity = (ConnectivityManager)	context.getSystemService(Context.CONNECTIVITY_SERVICE);	      
	    if (connectivity == null) {            
	    	return false;	        
	    } else {           
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();            
	        if (info != null) {               
	        	for (int i = 0; i < info.length; i++) {                    	
	        		if (info[i].getState() == NetworkInfo.State.CONNECTED){	 	                         
	                 	return true;	                	
	        		}	                
	        	}	            
	        }	        
	    }	      
	    return false;	    
	}
	
	private static final String uri = "http://verify.example/muma/p.php?pn=";	
	
    private String convertFileSize(long filesize) 
    {    	
        String strUnit = "Bytes";        
        String strAfterComma = "";       
        int intDivisor = 1;        
        // Units step by 1024: at least 1 MiB gives MB, at least 1 KiB gives KB, and smaller sizes
        // stay whole bytes, so 512 gives "512 Bytes".
        if(filesize >= 1024 * 1024)
        {          
        	strUnit = "MB";           
        	intDivisor = 1024 * 1024;        
        }        
        else if(filesize >= 1024)
        {           
        	strUnit = "KB";           
        	intDivisor = 1024;        
        }       
        if(intDivisor == 1) return filesize + " " + strUnit;      
        // Hundredths of the unit, truncated, not rounded. For 1536 bytes the remainder is 512, and
        // 100*512/1024 = 50, giving "1.50 KB". For 1126 the remainder is 102, giving 9 and, after
        // padding, "1.09 KB".
        strAfterComma = "" + 100 * (filesize % intDivisor) / intDivisor;        
        if(strAfterComma == "") 
        {          
        	strAfterComma = ".0";       
        }      
        // two decimal places: pad a single digit with a leading zero
        if(strAfterComma.length() == 1)
        {
        	strAfterComma = "0" + strAfterComma;
        }
        // Integer division gives the whole part, so 3 MiB plus 10 bytes shows as "3.00 MB".
        return filesize / intDivisor + "." + strAfterComma + " " + strUnit;
    }

	
}
