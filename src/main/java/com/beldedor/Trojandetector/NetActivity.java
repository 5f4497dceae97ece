/*
 * Keeps only the apps from StartActivity.apps whose permission array holds the INTERNET string. It
 * lists each by name and icon, with black text on a white background. listPackages refills the
 * static apps list first, and goalholder is then sized from it, because the static adapter reads
 * both for its row count, rows and item lookup. A tap launches VerdifyAppActivity with WHICH equal
 * to 2 and the tapped position, and this screen finishes.
 */
package com.beldedor.Trojandetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class NetActivity extends Activity {
	/**
	 * Shared static list that survives across instances; each onCreate clears it before refilling,
	 * so earlier results do not accumulate.
	 */
	public static ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
	public static String NET_PERMI = "android.permission.INTERNET";

	private static int num;
	private static ViewHolder[] goalholder;
	private ListView listView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listPackages();
		goalholder = new ViewHolder[apps.size()];
		listView = new ListView(this); 
		listView.setAdapter(new EfficientAdapter(this));//绑定view
		listView.setOnItemClickListener(itemClickListener);
		listView.setBackgroundColor(Color.rgb(255, 255, 255));
		this.setContentView(listView);
	}

	@Override
	public void onDestroy() {
		num = 0;
		goalholder = null;
		super.onDestroy();
	}
	
	
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		// The position sent is the row index in this filtered list; for example, the third
		// INTERNET app found in the scan gives POSITION 2.
		public void onItemClick(AdapterView<?> parent, View view, int position, long row) {	
			Bundle bundle = new Bundle();  //数组或者不同类型值
			bundle.putInt("WHICH", 2);		
			bundle.putInt("POSITION", position);
			Intent intent = new Intent(NetActivity.this, VerdifyAppActivity.class);
			intent.putExtras(bundle);	//传入intent
			startActivity(intent);
			NetActivity.this.finish();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void listPackages() {
		apps.clear();
		AppInfo tmpInfo = new AppInfo();
		for (int i = 0; i < StartActivity.apps.size(); i++) {
			tmpInfo = StartActivity.apps.get(i);
			// Apps with a null permission array are skipped; the inner loop does not stop at a
			// match, so repeated entries add the app more than once.
			if (tmpInfo.permis != null) {
				int j;
				int len = tmpInfo.permis.length;
				for (j = 0; j < len; j++) {
					if (tmpInfo.permis[j].equals(NET_PERMI)) {
						apps.add(tmpInfo);
					}
				}
			}
		}

	}

	private static class ViewHolder {
		ImageView icon;
		TextView appname;
		TextView appsize;
	}

	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return apps.size();
		}

		/**
		 * A missing slot, from an index past the array or a null array after onDestroy, returns
		 * the boxed Integer 0.
		 */
		public Object getItem(int position) {
			try {
				return goalholder[position];
			} catch (Exception e) {
				return 0;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try {
				// Inflates app_list only when no recycled view is given; otherwise the holder
				// stored as the view's tag is reused and rebound to this position's app.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.app_list, null);
					holder = new ViewHolder();

					holder.icon = (ImageView) convertView
							.findViewById(R.id.p_icon);
					holder.appname = (TextView) convertView
							.findViewById(R.id.p_name);
					holder.appsize = (TextView) convertView
							.findViewById(R.id.p_size);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.appname.setText(apps.get(position).appname);
				holder.appname.setTextColor(Color.BLACK);
				holder.appsize.setText(">");
				holder.icon.setImageDrawable(apps.get(position).icon);
				holder.icon.setAdjustViewBounds(true);
				holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
				// The slot is the row position, where getItem reads it.
				goalholder[position] = holder;
			} catch (Exception e) {

			}
			return convertView;
		}

	}
}
