/*
 * Lets a signed-in user write a short review of a movie, limited to 140 characters, and attach
 * tags before sending it. The review comes from the intent or starts empty with rating "0", and
 * its tags list is the one edited by the suggestion list, the custom tag field and the close icons
 * drawn by drawTags. A sliding panel fetches up to 20 suggested tags for the movie once, through
 * TagsAsyncTask, into the list backing mAdapter. Submitting sends the review in the background. On
 * success it returns the summary text and the space-joined tags as the result and finishes.
 */
package com.talderex.movie;

import com.talderex.movie.util.ErrorUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.Session;
import com.talderex.model.in.movie.MovieTags;
import com.talderex.movie.data.Review;
import com.talderex.movie.widget.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class NewReviewActivity extends BaseActivity {
    private static final String TAG = NewReviewActivity.class.getName();
    /**
     * Review being edited; its tags list is the one that is drawn, changed and sent.
     */
    private Review comment;
    private ActionBar mActionBar;
    private RelativeLayout rl_tag;
    private RelativeLayout rl_tag_myself;
    private ListView tagListView;
    private RelativeLayout footerView;
    private ProgressBar mProgressBar;
    private ArrayAdapter<String> mAdapter;
    private List<String> mTags;
    /**
     * Collection status from extra "st", defaulting to "watched", sent along with the review.
     */
    private String collectionStatus;
    private String movieID;
    private EditText et_reviewSummary;
    private EditText et_tagMyself;
    private RelativeLayout rl_close;
    /**
     * Characters left out of 140; it goes negative once the summary is too long, and submit()
     * refuses it then.
     */
    private int wordCount = 0;
    private Button myselfTagBtn;
    /**
     * Progress dialog shown while the review is sent, dismissed in onPostExecute.
     */
    Dialog inProcessDialog = null;

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_new_review);
        mActionBar = getSupportActionBar();
        mActionBar.setTitle(R.string.reviews_tags);
        comment = (Review) getIntent().getSerializableExtra("review");
        collectionStatus = getIntent().getStringExtra("st");
        movieID = getIntent().getStringExtra("mid");
        if(comment != null){
        	NLog.d(TAG, "status="+comment.status);
        }
        
        // Defaults when no collection status or existing review was passed in
        if (collectionStatus == null) {
			collectionStatus = "watched";
		}
        if(comment == null){
	        comment = new Review();
	        comment.ratingScore = "0";
        }
        mProgressBar=(ProgressBar)findViewById(R.id.pb_progressbar);
		
        et_reviewSummary = (EditText) findViewById(R.id.et_reviewSummary);
        final TextView tv_reviewWordCount = (TextView) findViewById(R.id.tv_reviewWordCount);

		if (comment.summary != null && comment.summary.length() > 0) {
			et_reviewSummary.setText(comment.summary);
		}
		et_reviewSummary.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Recomputed after every edit: a 150-character summary shows -10 and sets
				// wordCount to -10.
				tv_reviewWordCount.setText(String.valueOf(140
						- et_reviewSummary.getText().toString().length()));
				wordCount = 140
						- et_reviewSummary.getText().toString().length();
				
			}
		});
		// Sets the counter once for a summary prefilled from an existing review.
		tv_reviewWordCount.setText(String.valueOf(140
				- et_reviewSummary.getText().toString().length()));
		wordCount = 140 - et_reviewSummary.getText().toString().length();

		rl_tag = (RelativeLayout) findViewById(R.id.rl_tag_list);
		myselfTagBtn = (Button) findViewById(R.id.btn_tag_myself);

		// Footer inflated without a parent and added below the suggestion list; its list position
		// equals mTags.size(), which the click guard below uses.
		footerView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tag_view_footer, null);
		rl_tag_myself = (RelativeLayout) findViewById(R.id.footer_tag);
		et_tagMyself = (EditText) findViewById(R.id.edt_tag_myself);

		rl_close = (RelativeLayout) findViewById(R.id.rl_tag_list_close);
		ImageView close = (ImageView) rl_close.findViewById(R.id.tag_list_close);
		// The close icon hides both the suggestion panel and the custom-tag panel together.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_tag.setAnimation(hideAnimation());
				rl_tag.setVisibility(View.GONE);

				rl_tag_myself.setAnimation(hideAnimation());
				rl_tag_myself.setVisibility(View.GONE);
			}
		});

		// The adapter is built on this same list, so addAll followed by notifyDataSetChanged in
		// updateTags shows fetched tags.
		mTags = new ArrayList<String>();		
		tagListView = (ListView) findViewById(R.id.tag_list);
		tagListView.addFooterView(footerView);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1,
				mTags);
		tagListView.setAdapter(mAdapter);
		/*
		 * 初始化
		 */
		FlowLayout flow_tags = (FlowLayout) findViewById(R.id.flow_edit_tags);
		// Draws any tags already on a review passed in through the intent.
		drawTags(flow_tags);
		
		tagListView
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on the footer row, at index mTags.size(), are ignored.
				if (position >= mTags.size()) {
					return;
				}
				// A suggested tag is added only if absent, creating the list on first use, and
				// then the tag row is redrawn.
				if (comment.tags == null ||
						!comment.tags.contains(mTags.get(position))) {
					if (comment.tags == null) {
						comment.tags = new ArrayList<String>();
					}

					comment.tags.add(mTags.get(position));
					FlowLayout flow_tags = (FlowLayout) findViewById(R.id.flow_edit_tags);
					drawTags(flow_tags);
				}
				return;
			}
		});
		return;
    }

    public void onBackPressed() {

        // Only a non-empty summary asks for confirmation; the cancel button just closes the dialog
        // and keeps editing.
        if (et_reviewSummary
                .getText()
                .toString()
                .length() > 0) {
	        AlertDialog dialog = new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle("注意")
	        .setMessage("评论未保存，确认放弃修改？")
	        .setPositiveButton(android.R.string.ok,
	                        new DialogInterface.OnClickListener() {	                            
	                            public void onClick(DialogInterface dialog, int whichButton) {
	                                NewReviewActivity.this.finish();
	                            }
	                        })
	        .setNegativeButton(android.R.string.cancel,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    
	                    }
	                })
	        .create();
	        dialog.show();
        } else {
            finish();
        }
    }

    public void onResume() {
        super.onResume();

        Session session = mProvider.getLoginedUser();
        /* No logged-in user: go to the account screen. */
        if (session == null || session.userId == 0) {
            Intent intent = new Intent();
            intent.setClass(this, AccountActivity.class);
            startActivity(intent);
            finish();
        }
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 1 in the default group (Menu.NONE, which is 0) is what onOptionsItemSelected
		// matches.
		MenuItem submitItem = menu.add(Menu.NONE, 1, 1, R.string.submit);
		submitItem.setIcon(R.drawable.ic_action_send);
		submitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(final MenuItem item) {
		// Only group 0, item 1 submits; every selection still goes on to the superclass.
		switch (item.getGroupId()) {
		case 0:
			switch (item.getItemId()) {
			case 1:
				submit();
				break;
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void submit() {
		NLog.d(TAG,"word count = "+wordCount);

		// A negative count means more than 140 characters; nothing is sent.
		if (wordCount < 0) {
			Toast.makeText(this, "超出140字了", Toast.LENGTH_SHORT).show();

		} else {
			Bundle args = new Bundle();
			args.putString("msg", "正在发布评论...");
			inProcessDialog = createDialog(2,
					args, this);
			inProcessDialog.show();
			
			new AsyncTask<Void, Void, Exception>(){
				@Override
				protected Exception doInBackground(Void... params) {
					Exception error = null;
					try {
						NLog.d(TAG, "rating score="+comment.ratingScore);
						// The cache clear runs only if sendComment returns without throwing.
						mProvider.sendComment(movieID, comment.ratingScore, collectionStatus, 
								et_reviewSummary.getText().toString(), comment);
						
        				mProvider.clearLocalReviewCache(mProvider.getLoginedUser().userId, 
        						movieID);
					}catch (Exception e) {
						e.printStackTrace();
						error = e;
						// The exception is returned so onPostExecute dismisses the dialog and
						// keeps the screen open instead of returning a result.
						ErrorUtils.handleException(e, 
			                	NewReviewActivity.this, 1);
					}
					return error;
				}
				
				protected void onPostExecute(Exception error) {
					if(inProcessDialog != null && inProcessDialog.isShowing()){
						inProcessDialog.dismiss();
					}
					if (error != null) {
						return;
					}
					Intent intent =new Intent();
					intent.putExtra("comment", et_reviewSummary.getText().toString());
					
					// Tags are joined with a trailing space each, so ["funny", "long"] becomes
					// "funny long ".
					String tags = "";
					if(comment!=null && comment.tags != null){
						for (int i = 0; i < comment.tags
								.size(); i++) {
							tags += comment.tags.get(i) + " ";
						}
					}
					
					intent.putExtra("tags", tags);
					NewReviewActivity.this.setResult(RESULT_OK,
							intent);

					finish();
				}
			}.execute();
		}
	}

	public void onClickHandler(View v) {
		super.onClickHandler(v);

		// Three clickable views: the submit button, the tag bar that toggles both panels, and the
		// button that adds typed tags.
		if (v.getId() == R.id.btn_submit) {
			submit();
		} else if (v.getId() == R.id.rl_tags) {

			if (rl_tag.getVisibility() == View.VISIBLE) {
				rl_tag.setAnimation(hideAnimation());
				rl_tag.setVisibility(View.GONE);

				rl_tag_myself.setAnimation(hideAnimation());
				rl_tag_myself.setVisibility(View.GONE);

			} else {
				// The keyboard is hidden before the tag panel slides up.
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_reviewSummary
						.getWindowToken(), 0);
				rl_tag.startAnimation(showAnimation());
				rl_tag.setVisibility(View.VISIBLE);

				// Suggestions are fetched only while the list is still empty; later openings just
				// refresh the list that is already loaded.
				if (mTags == null || mTags.size() == 0) {
					this.mProgressBar.setVisibility(View.VISIBLE);
					this.tagListView.setVisibility(View.GONE);

					TagsAsyncTask task = new TagsAsyncTask();
					task.execute(this.movieID);
					// The task is kept in mTaskList with the activity's other tasks.
					this.mTaskList.add(task);
				} else {
					NLog.d(TAG, "tags.size="+mTags.size());
					updateTags();
				}

				rl_tag_myself.startAnimation(showAnimation());
				rl_tag_myself.setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == R.id.btn_tag_myself) {
			// Typed text is split on runs of whitespace, so "good  funny good" adds "good" and
			// "funny" once each. A leading space yields an empty first item, which drawTags skips.
			if (!et_tagMyself.getText().toString().trim().equals("")){
				String[] tagsMyself = et_tagMyself.getText()
						.toString().split("\\s+");
				if (this.comment != null && this.comment.tags == null) {
					this.comment.tags = new ArrayList<String>();
				}
				for (String tag : tagsMyself) {
					if (this.comment != null && this.comment.tags != null && 
							!this.comment.tags.contains(tag)) {
						this.comment.tags.add(tag);
					}
				}
				FlowLayout flow_tags = (FlowLayout) findViewById(R.id.flow_edit_tags);
				drawTags(flow_tags);
				et_tagMyself.setText("");
				et_tagMyself.clearFocus();
				// Clearing the field and both focuses readies the field for the next typed tag.
				et_reviewSummary.clearFocus();
			}
		}
		return;
	}

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    private void drawTags(FlowLayout flowLayout){
		// The row is rebuilt from scratch each time, so the index stored on each close icon always
		// matches the current list.
		flowLayout.removeAllViews();
		
		if(comment.tags == null)
			return;
		
		for (int i = 0; i < comment.tags.size(); i++) {
			
			NLog.d(TAG, "comment.tags = "+comment.tags.get(i));
			// Empty and newline-only entries are not drawn, but i still counts them, so the stored
			// indexes stay correct.
			if(comment.tags.get(i).equals("") || comment.tags.get(i).equals("\n")){
				continue;
			}
			
			View collectionTag = getLayoutInflater().inflate(
					R.layout.item_collection_tag, null);

			TextView tv_tag = (TextView) collectionTag
					.findViewById(R.id.collectionTag);
			ImageView img_tag_close = (ImageView) collectionTag
					.findViewById(R.id.collectionTagClose);
			img_tag_close.setVisibility(View.VISIBLE);
			tv_tag.setText(comment.tags.get(i));
			tv_tag.setBackgroundColor(0x00000000);
			// The close icon keeps the entry's list index; the click handler parses it back and
			// calls remove(int), removing by position and not by value.
			img_tag_close.setTag(i);
			img_tag_close
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NLog.d(TAG, "comment.tags = "+v.getTag().toString());
							comment.tags
									.remove(Integer.parseInt(v
											.getTag().toString()));
							FlowLayout flow_tags = (FlowLayout) findViewById(R.id.flow_edit_tags);
							drawTags(flow_tags);
						}
					});
			flowLayout.addView(collectionTag);
		}
    }

    private Animation showAnimation() {
    	// Slides in from one view height below to its place over 500 ms; hideAnimation does the
    	// reverse.
    	Animation showaction = new TranslateAnimation(  
                Animation.RELATIVE_TO_SELF,0.0f,  
                Animation.RELATIVE_TO_SELF,0.0f,  
                Animation.RELATIVE_TO_SELF,1.0f,  
                Animation.RELATIVE_TO_SELF,0.0f);  

    	showaction.setDuration(500);
    	return showaction;
    }
    
    private Animation hideAnimation() {
    	Animation hideaction = new TranslateAnimation(  
                Animation.RELATIVE_TO_SELF,0.0f,  
                Animation.RELATIVE_TO_SELF,0.0f,  
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,1.0f);  
    	hideaction.setDuration(500);
    	return hideaction;
    }
    
    /**
     * Refreshes the suggestion list and swaps the spinner for it; it is called on both success and
     * failure of the fetch.
     */
    private void updateTags(){
		mAdapter.notifyDataSetChanged();
		mProgressBar.setVisibility(View.GONE);
		tagListView.setVisibility(View.VISIBLE);
    	return;
    }
    
	private class TagsAsyncTask extends AsyncTask <String, Void, MovieTags>{

		@Override
		protected MovieTags doInBackground(String ...params) {
			if(params.length>0){
				try{
					// Requests at most 20 tags for the movie id passed to execute. An exception or
					// no argument gives null.
					return mProvider.getMovieTags(params[0],20);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		protected void onPostExecute(MovieTags movieTags){
			super.onPostExecute(movieTags);
			if(movieTags != null){
				NewReviewActivity.this.mTags.addAll(movieTags.tags);
			}else{
				// On failure a toast appears, and mTags stays empty, so opening the panel again
				// retries the fetch.
				Toast.makeText(NewReviewActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
			}
			updateTags();
		}
	}

	@Override
	public void finish() {
		super.finish();

	}
}
