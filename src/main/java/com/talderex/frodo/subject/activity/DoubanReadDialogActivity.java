/*
 * Shows a book's title and author in a small window with a close action and a read action. The
 * book comes either as a parceled extra, shown at once, or as a uri whose path is fetched. A
 * loaded subject is shown only if it is a book; any other result, an empty uri or a load error
 * closes the window. The read action opens the book's reading address and then closes the window.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;

/**
 * A small dialog for a book that can be read on Douban Read: the book's title and author, and an
 * action that opens the book to read. The book is passed in, or loaded from its uri.
 */
public class DoubanReadDialogActivity extends AppCompatActivity {
    private Book book;
    private String query;
    private TextView titleView;
    private TextView authorView;
    private View readButton;

    /**
     * Passes the book itself, so no request is made.
     */
    public static void start(Context context, Book book, String query) {
        Intent intent = new Intent(context, DoubanReadDialogActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("query", query);
        context.startActivity(intent);
    }

    /**
     * Passes only the uri; the book is fetched when the activity is created.
     */
    public static void start(Activity activity, String uri, String query) {
        Intent intent = new Intent(activity, DoubanReadDialogActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("query", query);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_douban_read_dialog);
        titleView = findViewById(R.id.title);
        authorView = findViewById(R.id.author);
        readButton = findViewById(R.id.read);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        query = getIntent().getStringExtra("query");
        // A parceled book takes priority over a uri when both are present.
        book = getIntent().getParcelableExtra("book");
        if (book != null) {
            bind();
            return;
        }
        String uri = getIntent().getStringExtra("uri");
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        // Only the uri's path is sent, so a uri with path /book/42 requests /book/42 whatever its
        // scheme and host.
        HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation(Uri.parse(uri).getPath());
        builder.listener = new Listener<LegacySubject>() {
            @Override
            public void onSuccess(LegacySubject subject) {
                // The response can arrive after the user has closed the window; in that case
                // nothing is bound.
                if (isFinishing()) {
                    return;
                }
                if (subject instanceof Book) {
                    book = (Book) subject;
                    bind();
                } else {
                    finish();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Any load failure closes the window, leaving the user on the screen that opened
                // it.
                if (!isFinishing()) {
                    finish();
                }
                return true;
            }
        };
        builder.tag = this;
        builder.build().enqueue();
    }

    /**
     * Needs book to be set and the views to be found. It is called either directly from onCreate
     * or once the fetch returns a Book.
     */
    private void bind() {
        titleView.setText(book.title);
        authorView.setText(book.getAuthorString());
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reading page is the book's store uri; a book without one opens its own page.
                Utils.openUri(!TextUtils.isEmpty(book.storeUri) ? book.storeUri : book.uri);
                finish();
            }
        });
    }
}
