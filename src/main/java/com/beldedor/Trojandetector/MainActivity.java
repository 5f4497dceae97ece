/*
 * Shows every app in StartActivity.apps, unfiltered, in a black ListView with white names and
 * icons. The empty listPackages leaves the static list untouched, so goalholder and getCount both
 * take their size from StartActivity.apps, which must already be filled. Tapping a row opens
 * VerdifyAppActivity with WHICH set to 1 and the row position, then finishes this screen. Here
 * that position indexes StartActivity.apps directly.
 */
package com.beldedor.Trojandetector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class MainActivity extends Activity {
	private static final int ITEM0 = Menu.FIRST;
	private static final int ITEM1 = Menu.FIRST + 1;


	private static int num;
	/**
	 * Static and sized in onCreate to StartActivity.apps; getView stores each drawn row's holder
	 * at its position, and onDestroy drops the array.
	 */
	private static ViewHolder[] goalholder;
	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listPackages();
		goalholder = new ViewHolder[StartActivity.apps.size()];
		listView = new ListView(this);
		listView.setAdapter(new EfficientAdapter(this));// 绑定view
		listView.setOnItemClickListener(itemClickListener);
		listView.setBackgroundColor(Color.rgb(0, 0, 0));
		this.setContentView(listView);
	}

	@Override
	public void onDestroy() {
		num = 0;
		goalholder = null;
		super.onDestroy();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long row) {
			Bundle bundle = new Bundle(); //访问bundle，并设置键值
			bundle.putInt("WHICH", 1); //存入int类型
			bundle.putInt("POSITION", position);	//存入int类型		
			Intent intent = new Intent(MainActivity.this, VerdifyAppActivity.class);
			intent.putExtras(bundle);	
			startActivity(intent);
			MainActivity.this.finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key after finishing, so the superclass handler never sees it.
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void listPackages() {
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
			return StartActivity.apps.size();
		}

		/**
		 * Out-of-range positions, or a null array after onDestroy, fall into the catch and yield
		 * the boxed Integer 0 instead of a holder.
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
				// Only a null convertView is inflated from app_list; a recycled view already
				// carries its holder as its tag, so lookups by id happen once per row view.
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
				holder.appname
						.setText(StartActivity.apps.get(position).appname);
				holder.appname.setTextColor(Color.WHITE);
				holder.appsize.setText(">");
				holder.icon
						.setImageDrawable(StartActivity.apps.get(position).icon);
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
