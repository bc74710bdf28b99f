/*
 * Shows a game's detail page as a RecyclerView list: newInstance stores the game in the arguments,
 * createAdapter returns GameAdapter, and the adapter lists the row types and builds holders for
 * three of them. The comment and picture rows are container views built in code that load from the
 * subject on bind. The info row tries to open the game through a custom-scheme VIEW intent and
 * falls back to an in-app web page if that fails. Every other row type goes to the superclass.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.GameCommentLayout;
import com.talderex.frodo.subject.view.GamePictureContainer;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

public class GameSubjectFragment extends BaseSubjectFragment<Game> {
    /**
     * The game travels in the argument Bundle so that it survives fragment re-creation, which is
     * why it must be Parcelable.
     */
    public static GameSubjectFragment newInstance(Game subject) {
        GameSubjectFragment fragment = new GameSubjectFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final BaseSubjectFragment<Game>.SubjectAdapter<Game> createAdapter() {
        return new GameAdapter(getActivity());
    }

    public class GameAdapter extends BaseSubjectFragment<Game>.SubjectAdapter<Game> {
        public GameAdapter(Context context) {
            super(context);
        }

        // View types in display order
        @Override
        protected final void buildViewTypes(ArrayList<Integer> result) {
            // Types 7, 1 and 5 get game holders, so type 7 never reaches the superclass in this
            // adapter; 14, 13 and the other values are created and bound by the superclass.
            result.add(0);
            result.add(1);
            result.add(2);
            result.add(3);
            result.add(5);
            result.add(14);
            result.add(13);
            result.add(7);
            result.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == 7) {
                // Both container rows are built in code and become the item view itself, so they
                // take no parent and inflate no layout.
                return new GameCommentLayoutHolder(new GameCommentLayout(context));
            }
            if (type == 1) {
                return new GameInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false));
            }
            if (type == 5) {
                return new GameImageLayoutHolder(new GamePictureContainer(context));
            }
            return super.onCreateViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each branch matches on the holder's class rather than the type number, so any holder
            // the superclass created falls through to super.onBindViewHolder.
            final Subject subject = getItem(holder.getAdapterPosition());
            if (holder instanceof GameCommentLayoutHolder) {
                ((GameCommentLayoutHolder) holder).commentLayout.setSubject(subject);
            } else if (holder instanceof GameInfoHolder) {
                ((GameInfoHolder) holder).bind(subject);
            } else if (holder instanceof GameImageLayoutHolder) {
                ((GameImageLayoutHolder) holder).pictureContainer.loadSubject((LegacySubject) subject);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
    }

    public static class GameInfoHolder extends SubjectInfoHolder {

        public GameInfoHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        protected final String getTitle(Subject subject) {
            // A null subject yields an empty title instead of a NullPointerException; otherwise
            // the title is returned after being joined onto the empty string.
            String title = "";
            if (subject == null) {
                return title;
            }
            return title + subject.title;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject subject) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.trackEvent(v.getContext(), "click_subject_tag", "game_intro");
                    // The VIEW intent carries a custom-scheme uri built from the game id, so id 42
                    // gives subject/42/ under that scheme.
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(String.format("doubangame://subject/%1$s/", subject.id)));
                    // If no activity handles the intent, startActivity throws, and any exception
                    // here opens the game's infoUrl in WebActivity from the application context
                    // instead, which needs the cast to Game.
                    try {
                        v.getContext().startActivity(intent);
                    } catch (Exception e) {
                        WebActivity.open(AppContext.get(), ((Game)subject).infoUrl, false);
                    }

                }
            };
        }
    }

    public static class GameImageLayoutHolder extends RecyclerView.ViewHolder {
        GamePictureContainer pictureContainer;

        /**
         * The item view is the picture container itself, and the constructor casts it, so it must
         * be a GamePictureContainer.
         */
        public GameImageLayoutHolder(View itemView) {
            super(itemView);
            pictureContainer = (GamePictureContainer) itemView;
        }
    }

    public static class GameCommentLayoutHolder extends RecyclerView.ViewHolder {
        GameCommentLayout commentLayout;

        /**
         * The constructor takes a GameCommentLayout directly, so unlike the picture holder it
         * needs no cast.
         */
        public GameCommentLayoutHolder(GameCommentLayout itemView) {
            super(itemView);
            commentLayout = itemView;
        }
    }
}
