/*
 * Builds the short text summaries shown for subjects. toDisplayString and bookInfo assemble up to
 * two lines, each a resource label followed by items that Format joins with "/" and limits by
 * count and display width. A newline is added only after a non-empty first line. The per-type info
 * and summary methods instead join the first few values of each field with " / ". They then pass
 * the result to trimTrailingSeparator, which drops a final separator left by the last field.
 */
package com.talderex.frodo.subject.util;

import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.celebrity.Celebrity;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.game.GamePlatform;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.utils.Res;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SubjectStrUtils {
    /**
     * Shared formatter with a year.month.day pattern in the China locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    /**
     * Picks a layout by the subject's runtime type, and a subject matching none of the checked
     * types, or null, gives an empty string.
     */
    public static String toDisplayString(LegacySubject subject) {
        if (subject instanceof Book) {
            return bookInfo((Book) subject);
        } else if (subject instanceof Movie) {
            Movie movie = (Movie) subject;
            StringBuilder buffer = new StringBuilder();

            // Anonymous subclass so each director is shown by Celebrity name instead of toString,
            // and actors below are handled the same way.
            Format directors = new Format(Res.getStringById(R.string.movie_directors),
                    movie.directors) {
                @Override
                public String formatItem(Object object) {
                    return ((Celebrity) object).name;
                }
            };
            buffer.append(directors.format());
            // The newline is added only when the directors line has text. With no directors the
            // result is just the actors line, and with no actors it ends in the newline.
            if (buffer.length() > 0) {
                buffer.append("\n");
            }

            Format actors = new Format(Res.getStringById(R.string.movie_actors),
                    movie.actors) {
                @Override
                public String formatItem(Object object) {
                    return ((Celebrity) object).name;
                }
            };
            buffer.append(actors.format());
            return buffer.toString();

        } else if (subject instanceof Music) {
            Music music = (Music) subject;
            StringBuilder stringBuilder = new StringBuilder();

            Format singer = new Format(Res.getStringById(R.string.music_singer), music.singer) {
                @Override
                public String formatItem(Object object) {
                    return ((Music.Singer)object).name;
                }
            };
            stringBuilder.append(singer.format());
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            // pubdate items use the default formatItem, that is, their toString.
            Format publish = new Format(Res.getStringById(R.string.music_publish), music.pubdate);
            stringBuilder.append(publish.format());
            return stringBuilder.toString();
        } else if (subject instanceof Game) {
            Game game = (Game) subject;
            StringBuilder stringBuilder = new StringBuilder();
            Format genreFormat = new Format(Res.getStringById(R.string.common_genres), game.genres);
            stringBuilder.append(genreFormat.format());
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            Format platformFormat = new Format(Res.getStringById(R.string.game_platforms), game.platforms) {
                @Override
                public String formatItem(Object object) {
                    // Platforms are shown by cnName here, while gameInfo uses name.
                    return ((GamePlatform) object).cnName;
                }
            };

            stringBuilder.append(platformFormat.format());
            return stringBuilder.toString();
        } else if (subject instanceof Drama) {
            Drama drama = (Drama) subject;

            StringBuilder stringBuilder = new StringBuilder();
            Format genreFormat = new Format(Res.getStringById(R.string.common_genres), drama.genres);
            stringBuilder.append(genreFormat.format());
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            Format writerFormat = new Format(Res.getStringById(R.string.drama_writers), drama.writers);
            stringBuilder.append(writerFormat.format());
            return stringBuilder.toString();
        } else if (subject instanceof App) {
            App app = (App) subject;
            StringBuilder stringBuilder = new StringBuilder();
            // Arrays.asList wraps the single category string as a one-item list, so Format shows
            // it under the genres label. The price below is wrapped the same way under the
            // ticket_price label.
            Format genreFormat = new Format(Res.getStringById(R.string.common_genres), Arrays.asList(app.appCateName));
            stringBuilder.append(genreFormat.format());
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }
            Format priceFormat = new Format(Res.getStringById(R.string.ticket_price), Arrays.asList(app.price));
            stringBuilder.append(priceFormat.format());
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Author line, then publish line, and as in toDisplayString the newline appears only after a
     * non-empty author line.
     */
    public static String bookInfo(Book book) {
        StringBuilder stringBuilder = new StringBuilder();
        Format authorFormat = new Format(Res.getStringById(R.string.book_author), book.author);
        stringBuilder.append(authorFormat.format());
        if (stringBuilder.length() > 0) {
            stringBuilder.append("\n");
        }
        Format publishFormat = new Format(Res.getStringById(R.string.book_publish), book.pubdate);
        stringBuilder.append(publishFormat.format());
        return stringBuilder.toString();
    }

    public static String eventCountText(Event event) {
        StringBuilder intro = new StringBuilder();

        // A positive count is shown through the people_count format, e.g. 12 wishers, while zero
        // or less uses the celebrity_intro_empty text. The wish label follows in both cases.
        if (event.wisherCount > 0) {
            intro.append(Res.getFormattedString(R.string.people_count, event.wisherCount));
        } else {
            intro.append(Res.getStringById(R.string.celebrity_intro_empty));
        }
        intro.append(Res.getStringById(R.string.title_wish_event));

        intro.append(" / ");
        if (event.participantCount > 0) {
            intro.append(Res.getFormattedString(R.string.people_count, event.participantCount));
        } else {
            intro.append(Res.getStringById(R.string.celebrity_intro_empty));
        }
        intro.append(Res.getStringById(R.string.title_join_event));

        // The tickets part, with its own leading separator, appears only for a positive count, and
        // that count is passed to its format as a string.
        if (event.ticketsCount > 0) {
            intro.append(" / ");
            intro.append(Res.getFormattedString(R.string.celebrity_more_hint_count, String.valueOf(event.ticketsCount)));
            intro.append(Res.getStringById(R.string.title_ticket_event));
        }

        return intro.toString();
    }

    public static String bookSummary(Book book) {
        StringBuilder intro = new StringBuilder();
        // Only the first author, press and pubdate are used, and null or empty lists are skipped.
        // For example, author ["A"], press ["P"] and no pubdate build "A / P / ", which is trimmed
        // to "A / P".
        if (book.author != null && book.author.size() > 0) {
            intro.append(book.author.get(0));
            intro.append(" / ");
        }
        if (book.press != null && book.press.size() > 0) {
            intro.append(book.press.get(0));
            intro.append(" / ");
        }
        if (book.pubdate != null && book.pubdate.size() > 0) {
            intro.append(Res.getStringById(R.string.book_publish));
            intro.append(book.pubdate.get(0));
        }
        return trimTrailingSeparator(intro);
    }

    public static String dramaInfo(Drama drama) {
        //类型 导演 编剧
        StringBuilder intro = new StringBuilder();

        //类型
        for (int i = 0, len = Math.min(drama.genres.size(), 3); i < len; i++) {
            intro.append(drama.genres.get(i));
            // Up to three genres are joined by spaces and the last is followed by " / ", so [a, b,
            // c, d] gives "a b c / ". The genres, directors and writers lists must be non-null.
            if (i != len - 1) {
                intro.append(" ");
            }else {
                intro.append(" / ");
            }
        }
        //导演
        int length = Math.min(drama.directors.size(), 3);
        // The directors label is added only when there is at least one director. Directors follow
        // the genre pattern, while writers get no separator after the last one.
        if (length > 0) {
            intro.append(Res.getStringById(R.string.drama_directors));
        }
        for (int i = 0; i < length; i++) {
            intro.append(drama.directors.get(i));
            if (i != length - 1) {
                intro.append(" ");
            } else {
                intro.append(" / ");
            }
        }
        //编剧
        length = Math.min(drama.writers.size(), 3);
        if (length > 0) {
            intro.append(Res.getStringById(R.string.drama_writers));
        }
        for (int i = 0; i < length; i++) {
            intro.append(drama.writers.get(i));
            if (i != length - 1) {
                intro.append(" ");
            }
        }
        return trimTrailingSeparator(intro);
    }

    public static String movieInfo(Movie movie) {
        StringBuilder intro = new StringBuilder();

        //国家 类型 时间 时长
        int length = movie.countries.size();
        // Only the first country is shown. countries, genres, pubdate and durations are read
        // without null checks, so all of them must be non-null.
        if (length > 0) {
            intro.append(movie.countries.get(0));
            intro.append(" / ");
        }
        //类型 小于或等于前三
        length = movie.genres.size();
        if (length > 3) {
            length = 3;
        }
        // At most three genres are shown, separated by spaces, with the last followed by " / ".
        for (int i = 0; i < length; i++) {
            intro.append(movie.genres.get(i));
            if (i != length - 1) {
                intro.append(" ");
            }else {
                intro.append(" / ");
            }
        }
        //时间
        if (movie.pubdate.size() > 0) {
            intro.append(Res.getStringById(R.string.movie_publish_time));
            intro.append(movie.pubdate.get(0));
            intro.append(" / ");
        }
        //时长
        if (movie.durations.size() > 0) {
            intro.append(Res.getStringById(R.string.movie_duration));
            // Every duration is appended back to back with nothing between them, so ["90", "100"]
            // gives "90100".
            for (int i = 0; i < movie.durations.size(); i++) {
                intro.append(movie.durations.get(i));
            }
            intro.append(" / ");
        }

        return trimTrailingSeparator(intro);
    }

    public static String tvInfo(Movie movie) {
        StringBuilder intro = new StringBuilder();
        //国家 类型 时间 集数 时长

        //国家
        if (movie.countries != null && movie.countries.size() > 0) {
            intro.append(movie.countries.get(0));
            intro.append(" / ");
        }

        // Only countries is null-checked in this method, so genres, pubdate and durations must be
        // non-null. Genres are capped at three and get one " / " after the whole group.
        int length = movie.genres.size();
        if (length > 3) {
            length = 3;
        }

        for (int i = 0; i < length; i++) {
            intro.append(movie.genres.get(i));
            if (i != length - 1) {
                intro.append(" ");
            }
        }
        if (length > 0) {
            intro.append(" / ");
        }

        if (movie.pubdate.size() > 0) {
            intro.append(Res.getStringById(R.string.tv_publish_time));
            intro.append(movie.pubdate.get(0));
            intro.append(" / ");
        }

        //总集数
        if (movie.episodesCount > 0) {
            // episodesCount goes through the tv_episode_count format, and a count of zero or less
            // leaves this part out.
            intro.append(Res.getFormattedString(R.string.tv_episode_count, movie.episodesCount));
            intro.append(" / ");
        }

        if (movie.durations.size() > 0) {
            intro.append(Res.getStringById(R.string.tv_duration));
            // Only the first duration is used, and as the last part it gets no separator.
            intro.append(movie.durations.get(0));
        }

        return trimTrailingSeparator(intro);
    }

    public static String musicInfo(Music music) {
        StringBuilder intro = new StringBuilder();
        //类型 歌手 发行时间
        //类型
        int length = music.genres.size();
        if (length > 3) {
            length = 3;
        }
        for (int i = 0; i < length; i++) {
            intro.append(music.genres.get(i));
            if (i != length - 1) {
                intro.append(" ");
            }
        }
        if (length > 0) {
            intro.append(" / ");
        }
        if (music.singer != null && music.singer.size() > 0) {
            List<String> strSingers = new ArrayList<>();
            for (Music.Singer singer: music.singer) {
                // Null singers and empty names are dropped before joining. If more than three
                // names remain, the first three are shown followed by the more_in_chinese text.
                if (singer != null && !TextUtils.isEmpty(singer.name)) {
                    strSingers.add(singer.name);
                }
            }
            // The singer label and its separator are written whenever the list is non-empty, even
            // if every entry was dropped above.
            intro.append(Res.getStringById(R.string.music_singer));
            if (strSingers.size() > 3) {
                intro.append(TextUtils.join(" ", strSingers.subList(0, 3)));
                intro.append(Res.getStringById(R.string.more_in_chinese));
            } else {
                intro.append(TextUtils.join(" ", strSingers));
            }
            intro.append(" / ");
        }
        //发行时间
        if (music.pubdate != null && music.pubdate.size() > 0) {
            intro.append(Res.getStringById(R.string.music_publish));
            intro.append(music.pubdate.get(0));
        }

        return trimTrailingSeparator(intro);
    }

    public static String gameInfo(Game game) {
        StringBuilder intro = new StringBuilder();
        // Each alias, genre, platform, developer and publisher is followed by a space, and each
        // non-empty group then by " / ". So a single alias X gives "X  / " with two spaces.
        if (game.aliases != null && game.aliases.size() > 0) {
            for (String name: game.aliases) {
                intro.append(name);
                intro.append(" ");
            }
            intro.append(" / ");
        }
        if (game.genres!= null && game.genres.size() > 0) {
            for (String genre:game.genres) {
                intro.append(genre);
                intro.append(" ");
            }
            intro.append(" / ");
        }
        if (game.platforms != null && game.platforms.size() > 0) {
            for (GamePlatform platform: game.platforms) {
                // Platforms appear by name here, not by cnName as in toDisplayString.
                intro.append(platform.name);
                intro.append(" ");
            }
            intro.append(" / ");
        }
        if (game.developers != null && game.developers.size() > 0) {
            for (String dev: game.developers) {
                intro.append(dev);
                intro.append(" ");
            }
            intro.append(" / ");
        }
        if (game.publishers != null && game.publishers.size() > 0) {
            for (String dev: game.publishers) {
                intro.append(dev);
                intro.append(" ");
            }
            intro.append(" / ");
        }
        // releaseDate is always appended last, so trimTrailingSeparator removes the preceding
        // group separator only when releaseDate adds no text.
        intro.append(game.releaseDate);

        return trimTrailingSeparator(intro);
    }

    public static String appInfo(App app) {
        // A null app gives an empty string.
        if (app == null) {
            return "";
        }
        StringBuilder intro = new StringBuilder();
        // Each non-empty field is followed by " / " and the last separator is trimmed. For
        // example, category and price alone give "cat / price / " and then "cat / price".
        if (!TextUtils.isEmpty(app.appCateName)) {
            intro.append(app.appCateName).append(" / ");
        }
        if (!TextUtils.isEmpty(app.platform)) {
            intro.append(app.platform).append(" / ");
        }
        if (!TextUtils.isEmpty(app.price)) {
            intro.append(app.price).append(" / ");
        }
        if (!TextUtils.isEmpty(app.displaySdkVersion)) {
            intro.append(app.displaySdkVersion).append(" / ");
        }
        return trimTrailingSeparator(intro);
    }

    /**
     * Removes one " / " only when it ends the text, e.g. "A / B / " becomes "A / B". Because of separatorIndex
     * > 0, a builder holding only " / " is returned unchanged.
     */
    private static String trimTrailingSeparator(StringBuilder builder) {
        int separatorIndex = builder.lastIndexOf(" / ");
        if (separatorIndex > 0) {
            if (separatorIndex == builder.length() - 3) {
                return builder.substring(0, builder.length() - 3);
            }
        }
        return builder.toString();
    }

    /**
     * Renders a label and up to maxCount items joined by "/", kept within maxLength as measured by
     * StringUtils.getDisplayLength. buffer already holds the title and format() appends to it, so
     * each instance is formatted once; a second call would append the items again.
     */
    public static class Format<T> {
        List<T> items;

        StringBuilder buffer;
        String title;
        int maxLength = 26;
        int maxCount = 3;

        public Format(String t, List<T> list) {
            this.title = t;
            buffer = new StringBuilder(t);
            this.items = list;
        }

        /**
         * Subclasses override this to pick the field shown, and the default calls toString on the
         * item.
         */
        public String formatItem(T t) {
            return t.toString();
        }

        public final String format() {
            // A null or empty list gives an empty string, without the title.
            if (items == null || items.size() == 0) {
                return "";
            }

            // At most maxCount items, three by default, are tried.
            int length = Math.min(maxCount, items.size());
            for (int i = 0; i < length; i++) {
                StringBuilder item = new StringBuilder();

                // Each later item is measured with its "/" prefix against the whole buffer, and
                // the first one that would exceed maxLength stops the loop, so shorter items after
                // it are never tried. For example, a title of width 6 plus a first item of 10
                // makes 16, then "/" plus 12 more makes 29, which is over 26, so only the first
                // item shows.
                if (i > 0) {
                    item.append("/");
                    item.append(formatItem(items.get(i)));

                    if (StringUtils.getDisplayLength(buffer.toString() + item.toString()) > maxLength) {
                        break;
                    }
                    buffer.append(item);
                } else {
                    item.append(formatItem(items.get(i)));
                    // The first item is never dropped. If it is too long, it is cut to what is left
                    // of maxLength after the title and the "..." that ellipsize adds, and the loop
                    // stops.
                    if (StringUtils.getDisplayLength(buffer.toString() + item.toString()) > maxLength) {
                        // For example, a title of display width 6 leaves 26 - 3 - 6 = 17 for the
                        // item.
                        buffer.append(StringUtils.ellipsize(item.toString(),
                                maxLength - 3 - StringUtils.getDisplayLength(title)));
                        break;
                    }
                    buffer.append(item);
                }
            }
            // The buffer's trimmed length is compared with the title's length. So a title without
            // surrounding spaces, followed only by blank item text, gives an empty string instead
            // of the bare label.
            if (buffer.toString().trim().length() == title.length()) {
                return "";
            }
            return buffer.toString();
        }
    }
}
