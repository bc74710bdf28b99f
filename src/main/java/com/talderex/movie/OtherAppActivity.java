/*
 * Shows a grid of apps loaded in the background, each with a name and an icon, and opens an app's
 * download link when its cell is tapped. onCreate sets up the grid's click handler and then starts
 * an AsyncTask. The task hides the grid behind a progress bar, loads the list through mProvider,
 * stores it in DOUBANAPPS and hands the same list to AppsAdapter. The click handler and the
 * adapter both index into that list by grid position.
 */
package com.talderex.movie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talderex.movie.data.DoubanApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OtherAppActivity extends BaseActivity {

	private ProgressBar mPb;
	private GridView gridView;
	private DisplayImageOptions mOptions;

	/**
	 * Replaced as a whole in doInBackground. The adapter receives the same list object, so a
	 * tapped position in the click handler matches the row the adapter drew.
	 */
	private ArrayList<DoubanApp> DOUBANAPPS = new ArrayList<DoubanApp>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setCatchUncaughtExceptions(true);

		setContentView(R.layout.act_app_gallery);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.suggestion_other_apps);
		gridView = (GridView) findViewById(R.id.gv_appPhotos);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Anything thrown while building or starting the view intent, such as
				// ActivityNotFoundException when nothing can open the link, is printed and the tap
				// is ignored.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse(DOUBANAPPS.get(position).appDownloadURL));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		mPb = (ProgressBar) findViewById(R.id.pb_progressbar);
		new AsyncTask<Void, Void, ArrayList<DoubanApp>>() {

			@Override
			protected void onPreExecute() {
				gridView.setVisibility(View.GONE);
				mPb.setVisibility(View.VISIBLE);
			}

			@Override
			protected ArrayList<DoubanApp> doInBackground(Void... params) {
				// If getApps throws, _list stays null and null is stored in DOUBANAPPS.
				// onPostExecute then sets no adapter, so the grid stays empty.
				ArrayList<DoubanApp> _list = null;
				try {
					_list = mProvider.getApps();
				} catch (Exception e) {
					e.printStackTrace();
				}
				DOUBANAPPS = _list;
				return _list;
			}

			@Override
			protected void onPostExecute(ArrayList<DoubanApp> _apps) {
				// The grid is shown and the spinner hidden even when no list arrived.
				gridView.setVisibility(View.VISIBLE);
				mPb.setVisibility(View.GONE);
				if (_apps != null) {
					gridView.setAdapter(new AppsAdapter(OtherAppActivity.this,
							_apps));
				}
			}

		}.execute();

		// Copies the defaults from createSimple and uses ic_icon both while an icon loads and when
		// an app has no icon URI. getView runs only after onCreate has returned, so mOptions is
		// set by then.
		mOptions = new DisplayImageOptions.Builder()
				.cloneFrom(DisplayImageOptions.createSimple()).showImageForEmptyUri(R.drawable.ic_icon)
				.showStubImage(R.drawable.ic_icon).build();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds each DoubanApp to an item_apps row. getItem and getItemId return placeholders, so
	 * callers go by position and the shared list instead.
	 */
	class AppsAdapter extends BaseAdapter {

		public AppsAdapter(Context context, ArrayList<DoubanApp> apps) {
			this.context = context;
			doubanApps = apps;
		}

		ArrayList<DoubanApp> doubanApps;
		Context context;

		@Override
		public int getCount() {
			return doubanApps.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused as they are. Name and icon are set on every call so a
			// reused row never keeps another app's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_apps, null);
			}
			TextView appName = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			appName.setText(doubanApps.get(position).appName);
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.iv_app_icon);
			// Clears the background before the image loader fills the view asynchronously.
			icon.setBackgroundColor(Color.TRANSPARENT);
			ImageLoader.getInstance().displayImage(doubanApps.get(position).appIcon,
					icon, mOptions);
			return convertView;
		}

	}

}
