/*
 * Shows movies as a grid built from a plain list: each list row is a MovieRow whose Subjects are
 * laid out side by side in mMovieItemRowSize cells. The constructor turns the screen width into a
 * side margin and a poster size. getView uses those sizes only when it inflates a row and its
 * cells, and gives each cell its own MovieItemViewHolder as a tag. refreshView then fills the
 * cells from the row's movies, showing either a rating or a release date depending on the row's
 * mode, and hides cells that have no movie. A tap on a cell opens SubjectActivity for that movie.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.model.movie.Subject;
import com.talderex.movie.R;
import com.talderex.movie.app.SubjectActivity;
import com.talderex.movie.data.MovieRow;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.talderex.movie.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import natalya.log.NLog;

public class MovieGridItemNewAdapter extends BaseAdapter {

    private static final String TAG = MovieGridItemNewAdapter.class.getName();

    private Context context;

    /**
     * Shared by reference with the caller and returned by getList; the grid sees changes only
     * after notifyDataSetChanged.
     */
    private final ArrayList<MovieRow> list;

    /**
     * One set of options shared by every instance. Images are cached in memory and on disk, a
     * default poster shows while loading and for an empty URL, and bitmaps use RGB_565 and are
     * subsampled by powers of two to save memory.
     */
    private static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .delayBeforeLoading(0)
            .showStubImage(R.drawable.ic_movie_default)
            .showImageForEmptyUri(R.drawable.ic_movie_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .displayer(new BaseBitmapDisplayer())
            .build();

    /**
     * Views of one movie cell, kept as that cell's tag.
     */
    static class MovieItemViewHolder {
        RelativeLayout rl_movie;
        ImageView iv_movieImage;
        TextView tv_movieTitle;
        TextView tv_movieRating;
        TextView tv_moviePubdate;
        LinearLayout ll_moviePubdate;
        LinearLayout ll_movieRating;
        RatingBar rb_movieRating;
        View v_black;
    }

    /**
     * Views of one grid row; list_movie holds its cells in the order they were added, one per slot
     * up to mMovieItemRowSize.
     */
    static class ViewHolder {
        List<RelativeLayout> list_movie;
        LinearLayout v_movieContent;
        View v_movieTop;
        ImageView iv_movieSep;
    }

    /**
     * movieItemRowSize must be above zero because setLayout divides by it, so it is stored before
     * setLayout runs.
     */
    public MovieGridItemNewAdapter(ArrayList<MovieRow> list, Context context,
                                   int movieItemRowSize, DisplayMetrics displayMetrics) {
        this.list = list;
        this.context = context;
        mMovieItemRowSize = movieItemRowSize;
        mDisplayMetrics = displayMetrics;
        setLayout(displayMetrics);

    }

    /**
     * Works out sizes once from the screen width. An eighth of the width is set aside for margins
     * and split into mMovieItemRowSize + 1 gaps, and each poster takes a fixed share of the cell
     * width, with a height about 1.39 times that width. For 1080 pixels and 3 cells: 1080 / 8 =
     * 135, margin 135 / 4 = 33, cell width (1080 - 135) / 3 = 315, poster width 315 × 0.857… = 270
     * and height about 375.
     */
    private void setLayout(DisplayMetrics displayMetrics) {
        mScreenWidth = displayMetrics.widthPixels;
        mMarginSide = (mScreenWidth / PERCENT_MARGIN)
                / (mMovieItemRowSize + 1);
        mImageWidth = (int) (((mScreenWidth - mScreenWidth / PERCENT_MARGIN) / mMovieItemRowSize) * IMAGEVIEW_SIZE);
        mImageHeight = (int) (mImageWidth * IMAGE_WIDTH_HEIGHT);

    }

    /**
     * Overwritten by the constructor, since field initialisers run before the constructor body.
     */
    private int mMovieItemRowSize = 3;

    public ArrayList<MovieRow> getList() {
        return list;
    }

    /**
     * The screen width divided by this gives the total margin budget.
     */
    private static final int PERCENT_MARGIN = 8;
    private static final float IMAGE_WIDTH_HEIGHT = 1.3888888f;
    private static final float IMAGEVIEW_SIZE = 0.85714287f;
    private int mMarginSide = 0;
    private int mScreenWidth = 0;
    private int mImageWidth = 0;
    private int mImageHeight = 0;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private DisplayMetrics mDisplayMetrics;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A row and all its cells are built only here, so the sizes from setLayout apply to newly
        // inflated rows and recycled rows keep theirs.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_movie_grid, parent, false);
            viewHolder.iv_movieSep = (ImageView) convertView
                    .findViewById(R.id.item_movie_sep);
            viewHolder.v_movieTop = convertView
                    .findViewById(R.id.item_movie_space_top);
            viewHolder.v_movieContent = (LinearLayout) convertView
                    .findViewById(R.id.item_movie_content);
            viewHolder.list_movie = new ArrayList<RelativeLayout>();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Side margins of mMarginSide on the row content, plus a bottom gap taken from
            // resources.
            layoutParams
                    .setMargins(
                            mMarginSide,
                            0,
                            mMarginSide,
                            (int) context
                                    .getResources()
                                    .getDimension(
                                            R.dimen.list_item_movie_content_margin_bottom));
            viewHolder.v_movieContent.setLayoutParams(layoutParams);
            // Builds one cell per slot, each inflated without a parent and added to
            // v_movieContent, so a row always has mMovieItemRowSize cells even when its MovieRow
            // has fewer movies.
            for (int i = 0; i < mMovieItemRowSize; i++) {
                RelativeLayout v_movie = null;
                MovieItemViewHolder movieItemViewHolder = null;

                v_movie = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.item_movie_grid_item, null);

                movieItemViewHolder = new MovieItemViewHolder();
                movieItemViewHolder.iv_movieImage = (ImageView) v_movie
                        .findViewById(R.id.iv_movieImage);
                movieItemViewHolder.ll_moviePubdate = (LinearLayout) v_movie
                        .findViewById(R.id.v_moviePubdate);
                movieItemViewHolder.ll_movieRating = (LinearLayout) v_movie
                        .findViewById(R.id.v_movieRating);
                movieItemViewHolder.rb_movieRating = (RatingBar) v_movie
                        .findViewById(R.id.rb_movieRating);
                movieItemViewHolder.rl_movie = (RelativeLayout) v_movie
                        .findViewById(R.id.item_movie);
                movieItemViewHolder.tv_moviePubdate = (TextView) v_movie
                        .findViewById(R.id.tv_moviePubdate);
                movieItemViewHolder.tv_movieTitle = (TextView) v_movie
                        .findViewById(R.id.tv_movieTitle);
                movieItemViewHolder.v_black = v_movie.findViewById(R.id.v_black);
                movieItemViewHolder.tv_movieRating = (TextView) v_movie
                        .findViewById(R.id.tv_movieRating);
                // Fixed poster size from setLayout, so every cell's image is the same size
                // whatever bitmap loads.
                FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
                        mImageWidth, mImageHeight);
                movieItemViewHolder.iv_movieImage
                        .setLayoutParams(imageViewLayoutParams);
                RelativeLayout.LayoutParams movieLayoutParams = new RelativeLayout.LayoutParams(
                        mScreenWidth - mMarginSide * 2 / mMovieItemRowSize,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (i == 0) {// 第一个
                    movieLayoutParams.setMargins(0, 0, mMarginSide / 2, 0);// right
                } else if (i == mMovieItemRowSize - 1) {// right
                    movieLayoutParams.setMargins(mMarginSide / 2, 0, 0, 0);// left
                } else {
                    movieLayoutParams.setMargins(mMarginSide / 2, 0,
                            mMarginSide / 2, 0);
                }

                v_movie.setLayoutParams(movieLayoutParams);

                v_movie.setTag(movieItemViewHolder);

                // The cell is added with these params, weight 1 each, so the cells get equal
                // weight in v_movieContent.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f);
                v_movie.setLayoutParams(lp);
                viewHolder.v_movieContent.addView(v_movie);

                viewHolder.list_movie.add(v_movie);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list.size() >= position) {
            MovieRow movieRow = list.get(position);

            refreshView(viewHolder, movieRow);

        }

        return convertView;
    }

    /**
     * Resets the row-level spacer and separator, then fills each slot. Any cell in the row can
     * turn either one back on, since all cells share them.
     */
    private void refreshView(ViewHolder holder, MovieRow movieRow) {

        holder.iv_movieSep.setVisibility(View.GONE);
        holder.v_movieTop.setVisibility(View.GONE);

        int movies_size = movieRow.getMovies().size();

        for (int i = 0; i < mMovieItemRowSize; i++) {

            Subject movie = null;
            MovieItemViewHolder movieItemViewHolder = null;
            // A MovieRow with fewer movies than slots makes get(i) throw. The error is logged and
            // movie stays null, which sends the slot to the hidden branch below.
            try {
                movie = movieRow.getMovies().get(i);
            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }

            try {
                movieItemViewHolder = (MovieItemViewHolder) holder.list_movie
                        .get(i).getTag();
            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }

            // A slot is filled only when it has both a movie and a cell holder; with 2 movies and
            // 3 slots, slot 2 goes to the else branch.
            if (i < movies_size && movie != null && movieItemViewHolder != null) {

                // Made visible again because a recycled row may have hidden this cell while
                // showing a shorter row.
                movieItemViewHolder.rl_movie.setVisibility(View.VISIBLE);
                movieItemViewHolder.tv_movieTitle.setText(movie.title);

                // Mode 0 shows the rating block and may show the top spacer; any other mode shows
                // the release date and may show the separator.
                if (movieRow.getMode() == 0) {
                    if (movie.rating != null) {
                        // An average of exactly 0.0 hides the star bar but still passes 0.0 to the
                        // rating text; a null rating shows the not-found text instead.
                        if (movie.rating.average == 0.0f) {
                            movieItemViewHolder.rb_movieRating
                                    .setVisibility(View.GONE);
                        } else {

                            movieItemViewHolder.rb_movieRating
                                    .setVisibility(View.VISIBLE);
                            movieItemViewHolder.rb_movieRating
                                    .setRating(movie.rating.average / 2);
                        }

                        RatingValueSettingUtils.setRating(
                                movieItemViewHolder.tv_movieRating, movie.rating.average);
                    } else {
                        movieItemViewHolder.rb_movieRating
                                .setVisibility(View.GONE);
                        movieItemViewHolder.tv_movieRating
                                .setText(R.string.not_found_rating);

                    }
                    movieItemViewHolder.ll_movieRating
                            .setVisibility(View.VISIBLE);
                    movieItemViewHolder.ll_moviePubdate
                            .setVisibility(View.GONE);

                    if (movieRow.isShowTop()) {
                        holder.v_movieTop.setVisibility(View.VISIBLE);
                    }

                } else {

                    movieItemViewHolder.tv_moviePubdate
                            .setText(getPubdate(movie.pubdates));
                    movieItemViewHolder.ll_moviePubdate
                            .setVisibility(View.VISIBLE);
                    movieItemViewHolder.ll_movieRating.setVisibility(View.GONE);
                    if (movieRow.isShowTop()) {

                        holder.iv_movieSep.setVisibility(View.VISIBLE);
                    }
                }

                // Loads the large poster with the shared options; a missing URL shows the default
                // image.
                String url = movie.images.large;
                ImageLoader.getInstance().displayImage(url,
                        movieItemViewHolder.iv_movieImage, DISPLAY_OPTIONS);

                // Captured per bind, so a recycled cell's click listener is replaced and opens the
                // movie the cell now shows.
                final Subject finalMovie = movie;
                movieItemViewHolder.v_black.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        startActivity(finalMovie);
                    }
                });

            } else {
                if (movieItemViewHolder != null) {
                    // INVISIBLE keeps the empty cell's space so the other cells stay in place.
                    movieItemViewHolder.rl_movie.setVisibility(View.INVISIBLE);
                } else {

                    // Without a cell holder, hides the cell view itself.
                    holder.list_movie.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Picks the first date that contains the text 中国大陆, otherwise the first date, then formats it
     * with StringUtils.getDisplay; an empty list gives an empty string.
     */
    private String getPubdate(List<String> pubdates) {
        String result;
        if (pubdates.size() > 0) {
            result = pubdates.get(0);

            for (String pubdate : pubdates) {

                if (pubdate.contains("中国大陆")) {
                    result = pubdate;
                    break;
                }
            }

            result = StringUtils.getDisplay(result);

        } else {
            result = "";
        }

        return result;
    }

    /**
     * Opens the detail screen with the movie's id under "mid" and the whole Subject under "movie".
     */
    private void startActivity(Subject movie) {
        NLog.d(TAG, "Click at " + movie.title + " id:" + movie.id);
        Intent detailIntent = new Intent(context, SubjectActivity.class);
        detailIntent.putExtra("mid", movie.id);
        detailIntent.putExtra("movie", movie);
        context.startActivity(detailIntent);
    }

}
