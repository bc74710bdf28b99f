/*
 * Keeps the user's favourite cinemas as one JSON-serialised Cinemas list in a single file. The
 * list is never held in memory between calls. like and unlike each re-read it through getFavs,
 * which runs load and then Gson. They change the list and its total, serialise it with jsonString
 * and overwrite the file through store. isFav re-reads the file and compares ids. Failures are
 * logged and swallowed, so a missing or unreadable file shows up as a null list from getFavs and
 * false from isFav.
 */
package com.talderex.movie.util;

import com.talderex.api.JsonUtils;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.movie.MovieApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import natalya.app.ExternalStorageUtils;
import natalya.log.NLog;

public class LocalCinemaFav {
    private static final String TAG = LocalCinemaFav.class.getName();
    /**
     * Resolved once, when the class is first used, and ends with a slash so that getFile can
     * append a bare file name.
     */
    private static final String cacheDir = ExternalStorageUtils
            .getExternalFilesDir(MovieApplication.getInstance().getPackageName(), "fav").getAbsolutePath() + "/";

    /**
     * There is no check for an existing entry with the same id, so liking the same cinema twice
     * stores two entries and counts both in total.
     */
    public static void like(Cinema c) {
        Cinemas mine = getFavs();
        try {
            if (mine != null) {
                mine.cinemas.add(c);
                mine.total++;
            } else {
                mine = new Cinemas();
                mine.title = "收藏的影院";
                mine.total = 1;
                mine.cinemas = new ArrayList<Cinema>();
                mine.cinemas.add(c);
            }

            String object = mine.jsonString();
            LocalCinemaFav.store(object);
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
    }

    public static void unlike(Cinema c) {

        // If nothing is stored, nothing is written. If no entry matches c.id, the unchanged list
        // is still written back.
        Cinemas mine = getFavs();
        if (mine != null) {
            try {
                for (Cinema i : mine.cinemas) {
                    if (i.id.equals(c.id)) {
                        mine.cinemas.remove(i);
                        mine.total--;
                        // Leaving the for-each loop right after remove stops the iterator from
                        // advancing over a list it did not change itself, and it removes only the
                        // first entry with a matching id.
                        break;
                    }
                }
                String object = mine.jsonString();
                LocalCinemaFav.store(object);
            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when the file is absent, unreadable or not parseable as Cinemas. Callers use
     * null to mean that nothing has been saved yet.
     */
    public static Cinemas getFavs() {
        try {
            String jsonString = load();
            if (jsonString != null) {
                NLog.d(TAG, "getFavs() jsonString-->" + jsonString);
                return JsonUtils.getGson().fromJson(jsonString, Cinemas.class);
            }
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matching is by id only, against a fresh read of the file. Any exception while scanning
     * counts as not a favourite.
     */
    public static boolean isFav(String id) {
        Cinemas mine = getFavs();
        if (mine != null) {
            try {
                for (Cinema c : mine.cinemas) {
                    if (c.id.equals(id)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String load() {
        File f = getFile();
        if (f.exists()) {
            try {

                FileInputStream fis = new FileInputStream(f);
                long length = f.length();
                // The buffer is sized from the file length, so the whole file is read in one pass
                // and decoded as UTF-8.
                byte[] buffer = new byte[(int) length];
                int bytesRead;
                int count = 0;
                // A single read may return fewer bytes than asked for, so reading repeats until
                // the buffer is full or the stream reports its end.
                while ((count < buffer.length)
                        && (bytesRead = fis.read(buffer, count, buffer.length - count)) >= 0) {
                    count += bytesRead;
                }
                fis.close();
                return new String(buffer, "UTF-8");

            } catch (FileNotFoundException e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            } catch (IOException e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }

        }
        return null;
    }

    public static void store(String c) {
        File f = getFile();
        FileOutputStream fos = null;
        try {
            // The false flag truncates the file, so each store replaces the whole saved list
            // rather than appending to it.
            fos = new FileOutputStream(f, false);
            NLog.d(TAG, "write content localfav:" + c);
            fos.write(c.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        } catch (IOException e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so that it is released after a failed write as well.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    NLog.e(TAG, e);
                }
            }
        }
        NLog.d(TAG, "store ok --->" + c);
    }

    /**
     * After this, getFavs returns null and the next like starts a new list.
     */
    public static void delete() {
        File f = getFile();
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Every method here reaches the stored list through this path: cacheDir plus the
     * FileLocalCache.md5 result for one fixed key.
     */
    private static File getFile() {
        String md5 = FileLocalCache.md5("cinema_mine");
        return new File(cacheDir + md5);
    }

}
