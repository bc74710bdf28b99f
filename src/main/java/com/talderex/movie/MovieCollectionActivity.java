/*
 * Lists movies ten at a time for one tab chosen by the intent's "tk" extra: watched, wished,
 * recommended, or one celebrity's works. A footer row loads the next page. onCreate wires the
 * list, adapter and footer, picks the action bar title, and calls refresh, which sends the user to
 * login first on the personal tabs when no one is signed in. show runs one AsyncTask per page; a
 * start of 0 empties the shared result list, later pages append to it, and onPostExecute decides
 * whether the footer stays. When the login screen returns, onActivityResult either reloads or
 * closes the screen.
 */
package com.talderex.movie;

import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.util.ErrorUtils;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.Session;
import com.talderex.movie.adapter.MovieItemAdapter;
import com.talderex.movie.data.Movie;
import com.talderex.movie.data.SearchResult;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class MovieCollectionActivity extends BaseActivity {
	private static final String TAG = MovieCollectionActivity.class.getName();
	private MovieItemAdapter adapter;
	private ListView lv_list;
	/**
	 * Single accumulated result whose list is shared with the adapter; pages are appended to
	 * result.list in place, so the adapter always sees the current rows.
	 */
	private SearchResult<Movie> result = new SearchResult<Movie>();
	private ActionBar mActionBar;
	private String tabKey;
	private View refreshView;
    private String mTitle;
    private String mCelebrityId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_movie_collection_list);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        lv_list = (ListView)findViewById(android.R.id.list);
        refreshView = LayoutInflater.from(this).inflate(R.layout.view_refresh, null);
        lv_list.addFooterView(refreshView);
        refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next request starts at the loaded count, so after 10 rows it asks
				// from 10.
				show(adapter.getTabKey(), result.list.size());
			}
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row's position equals the loaded count, so this check keeps a tap on
				// it from being looked up in the list.
				if (position < result.list.size()) {
					Intent intent = new Intent();
					intent.setClass(MovieCollectionActivity.this, SubjectActivity.class);
					intent.putExtra("mid", result.list.get(position).getId());
					MovieCollectionActivity.this.startActivity(intent);
				}
			}
        });
        tabKey = getIntent().getStringExtra("tk");
        adapter = new MovieItemAdapter(this, result.list,tabKey);
        lv_list.setAdapter(adapter);
        NLog.d(TAG,"tabKey="+tabKey);
        
		// The celebrity tab is matched ignoring case and builds its title from the "celebrity"
		// extra. The other titles need an exact key, and an unknown key falls back to the app
		// name. tabKey is used without a null check, so the intent must carry "tk".
		if (tabKey.equalsIgnoreCase("celebrity_works")) {
    		mTitle = getIntent().getStringExtra("celebrity");
    		mCelebrityId = getIntent().getStringExtra("celebrity_id");
    		if(mTitle != null){
    			mTitle = mTitle + "的全部作品";
    		}else{
    			mTitle = "全部作品";
    		}
    		NLog.d(TAG,"title:"+mTitle);
    	}else{
    		if ("watch".equals(tabKey)){
    			mTitle = getString(R.string.movie_watched);
    		}else if ("wish".equals(tabKey)){
    			mTitle = getString(R.string.movie_wish);
    		}else if ("recommand".equals(tabKey)){
    			mTitle = getString(R.string.suggestion_movie_recommed);
    		}else{
    			mTitle = getString(R.string.app_name);
    		}	
    	}
		mActionBar.setTitle(mTitle);
        lv_list.setVisibility(View.VISIBLE);
		refresh();
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	MobclickAgent.onResume(this);
    	MobileStat.onResume(this);
    }
    
    public void refresh(){
    	// Only the celebrity tab loads without a session; a missing session or a user id of 0
    	// sends the user to login first.
    	if(!tabKey.equalsIgnoreCase("celebrity_works")){
    		Session session = mProvider.getLoginedUser();
    		if(session != null && session.userId != 0){
    			show(tabKey, 0);
    		}else{
    			login();
    		}
    	}else{
    		show(tabKey, 0);
    	}
    }
    
    private void show(final String tabKey, final int startIndex) {
    	adapter.setTabKey(tabKey);
        new AsyncTask<Void, Void, SearchResult<Movie>>() {
			@Override
			protected void onPreExecute() {
				// A start of 0 means a fresh load, so the list is emptied and the footer made
				// visible again before the request goes out.
				if (startIndex == 0) {
					result.list.clear();
					adapter.notifyDataSetChanged();
					refreshView.setVisibility(View.VISIBLE);
				}
				refreshView.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
			}
			
			@Override
            protected SearchResult<Movie> doInBackground(Void... params) {
            	SearchResult<Movie> _result = null;    			 
    			 try{
	   					Session session = null;
	    				// Each branch asks for 10 rows from startIndex; a tab matching none of
	    				// them leaves _result null.
	    				if ("watch".equalsIgnoreCase(tabKey)){
	    					session = mProvider.getLoginedUser();
	    					_result = mProvider.getWatchedMovie(session.userId,startIndex, 10);
	    				}else if ("wish".equalsIgnoreCase(tabKey)){
	    					session = mProvider.getLoginedUser();
	    					_result = mProvider.getWishMovie(session.userId,startIndex, 10);
	    				}else if("celebrity_works".equalsIgnoreCase(tabKey)){
	    					_result = mProvider.getCelebrityWorks(startIndex, 10, mCelebrityId, null);
	    				}else if ("recommand".equalsIgnoreCase(tabKey)){
	    					_result = mProvider.getRecommendMovie(startIndex, 10);
	    				}
    			 }catch(Exception e){
    				 ErrorUtils.handleException(e,MovieCollectionActivity.this);
    				 _result = null;
    			 }
            	return _result;
            }

			@Override
			protected void onPostExecute(SearchResult<Movie> _result) {		
				if(_result != null){
					// Rows are appended only while fewer than totalResults are loaded, so a late
					// or repeated page cannot push the list past the total.
					if(result.list.size() < _result.totalResults){
						result.list.addAll(_result.list);
						result.itemsPerPage = _result.itemsPerPage;
						result.totalResults = _result.totalResults;
						result.startIndex = _result.startIndex;
						NLog.d(TAG,"TotalResults"+result.totalResults);
					}
				}
				adapter.notifyDataSetChanged();
				refreshView.findViewById(android.R.id.progress).setVisibility(View.GONE);
				// The footer is removed when a page is empty, shorter than 10 rows, or completes
				// the total. With 23 results, pages of 10, 10 and 3 arrive, and the third, having
				// only 3 rows, removes it.
				if (_result != null && (_result.list.size() == 0 || _result.list.size() < 10 
						|| result.list.size() >= result.totalResults)) {
					refreshView.setVisibility(View.GONE);
					lv_list.removeFooterView(refreshView);
				}
			}			 
    	}.execute();
    }
   
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		NLog.d(TAG,"onActivityResult====>requestCode="+requestCode+",resultCode="+resultCode);
		// Runs after the login screen: with a valid session the tab loads, and without one the
		// screen closes instead of staying empty.
		Session session = mProvider.getLoginedUser();
		if(session != null && session.userId != 0){
			refresh();
		}else{
			finish();
		}	
	}
    
    @Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
	}
}
