/*
 * Shows the details of one promotion, either a cinema or a movie promotion, fetched in the
 * background by id. onCreate reads the "type" and "id" arguments and builds the image options.
 * onCreateView binds the views and sizes the header image from the screen width. onActivityCreated
 * shows the matching section and starts PromotionTask. On success the task calls the updateUI
 * overload for that type, which fills the views and wires the click targets; on failure it shows
 * an empty message.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talderex.api.ApiError;
import com.talderex.model.in.movie.CinemaPromotion;
import com.talderex.model.in.movie.MoviePromotion;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.CinemaDetailActivity;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.app.TicketCinemasActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import natalya.log.NLog;

/**
 * 活动详情
 */
public class PromotionFragment extends BaseFragment {

	private static final String TAG = PromotionFragment.class.getName();
	private String mKeyType; // 接口类型
	private String mId; // 活动ID
	private DisplayImageOptions mOptions; // 图片加载配置
	private ScrollView mContent;
	private ProgressBar mProgress;
	private TextView mEmpty;
	private ImageView mImageView;
	private TextView mDescript;
	private Button mBtn;

	private TextView mCinemaTitle;
	private TextView mCinemaAddress;

	private TextView mMovieTitle;
	private RatingBar mMovieRating;
	private TextView mMovieScore;
	private TextView mMovieTime;
	private TextView mMovieVersion;

	private LinearLayout mCinema;
	private LinearLayout mMovie;

	/**
	 * Screen width in pixels, set in onCreateView before any task runs; it sets the header height
	 * and picks the image size variant.
	 */
	private int mWidth;

	/**
	 * The last load failure if it was an ApiError, otherwise null.
	 */
	private ApiError mError;

	/**
	 * The type key selects the cinema or movie layout and request; onCreate reads both values back
	 * from the arguments.
	 */
	public static PromotionFragment newInstance(String type, String id) {
		PromotionFragment f = new PromotionFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("type", type);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKeyType = getArguments().getString("type");
		mId = getArguments().getString("id");
		// RGB_565 halves bitmap memory compared with ARGB_8888, and power-of-two sampling
		// downscales large headers; the loading drawable shows while the image loads, and the
		// error drawable shows for an empty URI.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.ic_promotion_header_error)
				.showStubImage(R.drawable.ic_promotion_header_loading)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new BaseBitmapDisplayer())
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.view_promotion, container, false);
		mProgress = (ProgressBar) view.findViewById(android.R.id.progress);
		mEmpty = (TextView) view.findViewById(android.R.id.empty);
		mContent = (ScrollView) view.findViewById(R.id.v_content);
		mImageView = (ImageView) view.findViewById(R.id.imageview);
		mDescript = (TextView) view.findViewById(R.id.tv_des);
		mBtn = (Button) view.findViewById(R.id.btn_sure);

		mCinema = (LinearLayout) view.findViewById(R.id.v_cinema_info);
		mCinemaTitle = (TextView) view.findViewById(R.id.tv_cinemaTitle);
		mCinemaAddress = (TextView) view.findViewById(R.id.tv_address);

		mMovie = (LinearLayout) view.findViewById(R.id.v_movie_info);
		mMovieTitle = (TextView) view.findViewById(R.id.tv_movieTitle);
		mMovieRating = (RatingBar) view.findViewById(R.id.rb_movieRating);
		mMovieScore = (TextView) view.findViewById(R.id.tv_movieRating);
		mMovieTime = (TextView) view.findViewById(R.id.tv_time);
		mMovieVersion = (TextView) view.findViewById(R.id.tv_version);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		// The header keeps a 640:280 ratio, and multiplying before dividing preserves integer
		// precision: a 720 px wide screen gives 280*720/640 = 315, and 480 gives 210.
		int heigh = 280 * mWidth / 640;
		// RelativeLayout params are used, so the ImageView's parent in this layout must be a
		// RelativeLayout.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(mWidth, heigh);
		mImageView.setLayoutParams(lp1);
		NLog.d(TAG, "width:" + mWidth + ", heigh:" + heigh);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final PromotionTask<?> pt;
		// Only "promotion_cinema" selects the cinema section; any other type shows the movie
		// section. The task is also registered through addTask.
		if (mKeyType.equals("promotion_cinema")) {
			getActivity().setTitle(R.string.promotion_cinema);
			mMovie.setVisibility(View.GONE);
			mCinema.setVisibility(View.VISIBLE);
			pt = new PromotionTask<CinemaPromotion>(getActivity(),
					getProvider(), mId, mKeyType);
			pt.execute();
			addTask(pt);
		} else {
			getActivity().setTitle(R.string.promotion_movie);
			mCinema.setVisibility(View.GONE);
			mMovie.setVisibility(View.VISIBLE);
			pt = new PromotionTask<MoviePromotion>(getActivity(), getProvider(),
					mId, mKeyType);
			pt.execute();
			addTask(pt);
		}
	}

	private void updateUI(final CinemaPromotion promotion) {
		String url;
		// The image variant is chosen by width: up to 400 px uses small, 401 to 719 uses medium,
		// and 720 or more uses large, so a 480 px screen loads medium.
		if (mWidth <= 400) {
			url = promotion.image.small;
		} else if (mWidth > 400 && mWidth < 720) {
			url = promotion.image.medium;
		} else {
			url = promotion.image.large;
		}
		ImageLoader.getInstance().displayImage(url, mImageView, mOptions);
		mDescript.setText(promotion.caption);
		mCinemaTitle.setText(promotion.site.title);
		mCinemaAddress.setText(promotion.site.location.address);
		// The button and the cinema block both open the cinema detail screen with the site and a
		// promotion flag of true.
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CinemaDetailActivity.class);
				intent.putExtra("cinema", promotion.site);
				intent.putExtra("promotion", true);
				startActivity(intent);
			}
		});
		mCinema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CinemaDetailActivity.class);
				intent.putExtra("cinema", promotion.site);
				intent.putExtra("promotion", true);
				startActivity(intent);
			}
		});
	}

	private void updateUI(final MoviePromotion promotion) {
		String url;
		if (mWidth <= 400) {
			url = promotion.image.small;
		} else if (mWidth > 400 && mWidth < 720) {
			url = promotion.image.medium;
		} else {
			url = promotion.image.large;
		}
		NLog.d(TAG, "image url:" + url);
		ImageLoader.getInstance().displayImage(url, mImageView, mOptions);
		mDescript.setText(promotion.caption);
		mMovieTitle.setText(promotion.subject.title);
		try {
			if(promotion.subject.rating != null) {
				mMovieRating.setVisibility(View.VISIBLE);
				// The bar shows half the average, so an average of 8.0 fills 4.0 stars.
				mMovieRating.setRating(promotion.subject.rating.average/2.0f);
			} else {
				mMovieRating.setVisibility(View.GONE);
			}
			// When rating is null this call throws; the catch logs it and hides the rating bar,
			// and the score view's visibility is not changed here.
			RatingValueSettingUtils.setRating(mMovieScore, promotion.subject.rating.average);
			mMovieScore.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			NLog.e(TAG, e);
			e.printStackTrace();
			mMovieRating.setVisibility(View.GONE);
		}
		// Countries are joined with "/", so [a, b] becomes "a/b" and an empty list gives ""; the
		// result fills the year/area format with the year.
		StringBuilder area = new StringBuilder();
		for (int i = 0; i < promotion.subject.countries.size(); i ++) {
			if(i > 0) {
				area.append("/");
			}
			area.append(promotion.subject.countries.get(i));
		}
		mMovieTime.setText(getString(R.string.promotion_movie_year_area_info,
				promotion.subject.year, area.toString()));
		// Genres are joined the same way and shown on their own.
		StringBuilder genders = new StringBuilder();
		for (int i = 0; i < promotion.subject.genres.size(); i ++) {
			if(i > 0) {
				genders.append("/");
			}
			genders.append(promotion.subject.genres.get(i));
		}
		mMovieVersion.setText(genders.toString());
		// The button opens ticket cinema listing with tk set to 1, while tapping the movie block
		// opens the subject page with the same movie extras.
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TicketCinemasActivity.class);
				intent.putExtra("mid", promotion.subject.id);
				intent.putExtra("movie_title", promotion.subject.title);
				intent.putExtra("movie", promotion.subject);
				intent.putExtra("tk", 1);
				startActivity(intent);
			}
		});
		mMovie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SubjectActivity.class);
				intent.putExtra("mid", promotion.subject.id);
				intent.putExtra("movie_title", promotion.subject.title);
				intent.putExtra("movie", promotion.subject);
				startActivity(intent);
			}
		});
	}

	/**
	 * The result type T is only an unchecked cast, so it must match what the type key makes
	 * onExecute fetch.
	 */
	@SuppressWarnings("unchecked")
	private class PromotionTask<T> extends BaseAsyncTask<Void, Void, T> {

		private String id;
		private String type;
		private OAuthDataProvider mProvider;

		private PromotionTask(Activity activity, OAuthDataProvider provider,
				String id, String type) {
			super(activity);
			this.id = id;
			this.type = type;
			this.mProvider = provider;
		}

		public OAuthDataProvider getProvider() {
			return mProvider;
		}

		@Override
		protected T onExecute(Void... params) throws Exception {
			// "promotion_movie" fetches a movie promotion; any other type fetches a cinema
			// promotion.
			return (T) (type.equals("promotion_movie") ? this
					.getProvider().getMoviePromotion(id) : this.getProvider()
					.getCinemaPromotion(id));
		}

		@Override
		protected void onPreExecute() {
			// While loading, only the progress bar is visible.
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
			mContent.setVisibility(View.GONE);
			mEmpty.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecuteFailure(Throwable e) {
			super.onPostExecuteFailure(e);
			// Only an ApiError carries a code; any other throwable leaves mError null and the
			// generic message.
			mError = (e instanceof ApiError) ? (ApiError) e : null;
			mEmpty.setVisibility(View.VISIBLE);
			// Error code 3104 selects the promotion-closed message; every other failure shows the
			// empty-result text.
			if(mError != null && mError.code == 3104) {
				mEmpty.setText(R.string.error_promotion_closed);
			} else {
				mEmpty.setText(R.string.result_empty);
			}
		}

		@Override
		protected void onPostExecuteSuccess(T promotion) {
			// The cast and the updateUI overload are chosen by the same "promotion_cinema" test
			// used in onActivityCreated.
			super.onPostExecuteSuccess(promotion);
			mContent.setVisibility(View.VISIBLE);
			if(type.equals("promotion_cinema")) {
				updateUI((CinemaPromotion)promotion);
			} else {
				updateUI((MoviePromotion)promotion);
			}
		}

		@Override
		protected void onPostExecuted(T result) {
			// This is the only place the progress bar is hidden again.
			super.onPostExecuted(result);
			mProgress.setVisibility(View.GONE);
		}
	}
}
