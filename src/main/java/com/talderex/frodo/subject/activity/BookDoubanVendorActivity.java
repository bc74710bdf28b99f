/*
 * Shows a book's vendor page in a FrodoRexxarView and keeps a cart menu item in step with it. The
 * cart count comes from two places: a cart-quantity request on every resume, and cart_update
 * messages that the page sends through CartUpdateWidget. Both store the count only when it changes
 * and then call invalidateOptionsMenu, which rebuilds the menu and redraws the badge. The cart
 * item stays hidden until the page sends show_cart_btn, which CartShowWidget turns into
 * cartVisible = true. Tapping the cart opens a cart web page for logged-in users and starts login
 * for everyone else.
 */
package com.talderex.frodo.subject.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarView;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.CartQuantity;
import com.talderex.frodo.subject.util.CartUpdateCallback;
import com.talderex.rexxar.view.RexxarWidget;

import java.lang.ref.WeakReference;

public class BookDoubanVendorActivity extends BaseActivity implements CartUpdateCallback {
    /**
     * Last known number of items in the cart; 0 hides the badge.
     */
    int cartCount;
    /**
     * Starts false, so the cart item is hidden until CartShowWidget sets this to true; nothing
     * here sets it back to false.
     */
    boolean cartVisible;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, BookDoubanVendorActivity.class);
        intent.putExtra("id", id);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this activity from any Context, not only from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.book_vendor_entrance_title_ebook);
        }

        String id = getIntent().getStringExtra("id");
        // Without a book id there is no page to load, so the activity closes without setting any
        // content view.
        if (TextUtils.isEmpty(id)) {
            finish();
        } else {
            FrodoRexxarView frodoRexxarView = new FrodoRexxarView(this);
            setContentViewLayoutView(frodoRexxarView);

            // Both widgets are added before loadUrl, so they are in place for any message the page
            // sends once it loads.
            frodoRexxarView.mRexxarWebview.addRexxarWidget(new CartUpdateWidget(this));
            frodoRexxarView.mRexxarWebview.addRexxarWidget(new CartShowWidget(this));

            // The book id fills the single %1$s slot of the partial page URI.
            String uri = String.format("douban://partial.talderex.com/book/%1$s/sample_vendor", id);
            frodoRexxarView.loadUrl(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is fetched again on every resume, so the badge picks up changes made while
        // this screen was in the background.
        HttpRequest.Builder<CartQuantity> cartQuantityBuilder = SubjectApi.getCartQuantity("book");
        cartQuantityBuilder.listener = new Listener<CartQuantity>() {
            @Override
            public void onSuccess(CartQuantity cartQuantity) {
                // A reply that arrives after finish is ignored, and an unchanged count skips the
                // menu rebuild.
                if (!isFinishing() && cartCount != cartQuantity.quantity) {
                    cartCount = cartQuantity.quantity;
                    invalidateOptionsMenu();
                }
            }
        };
        cartQuantityBuilder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // Failures are dropped, and the badge keeps its previous count.
                return true;
            }
        };
        cartQuantityBuilder.tag = this;
        HttpRequest cartQuantityRequest = cartQuantityBuilder.build();

        FrodoApi.getInstance().submit(cartQuantityRequest);
    }

    @Override
    public String getSpareActivityUri() {
        return String.format("douban://talderex.com/book/%1$s/sample_vendor", getIntent().getStringExtra("id"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_book_douban_vendor, menu);
        MenuItem item = menu.findItem(R.id.cart);
        if (item != null) {
            View actionView = item.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-in users get the cart web page; others are sent to login with the
                        // "subject" source.
                        if (FrodoAccountManager.getInstance().isLogin()) {
                            Utils.openUri("https://shiji.sample.example/cart/?source=book&utm_campaign=book_freyr_cart&utm_source=sample&utm_medium=app");
                        } else {
                            LoginUtils.login(BookDoubanVendorActivity.this, "subject");
                        }
                    }
                });
                TextView textView = (TextView) actionView.findViewById(R.id.badge);
                // Badge example: a count of 0 hides the badge, 42 shows "42" and 150 shows "99+".
                if (cartCount == 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                    if (cartCount > 99) {
                        textView.setText("99+");
                    } else {
                        textView.setText(String.valueOf(cartCount));
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onCartCountChanged(int cartCount) {
        // Called by CartUpdateWidget; like the resume request, it rebuilds the menu only when the
        // count actually changes.
        if (cartCount != this.cartCount) {
            this.cartCount = cartCount;
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.cart);
        if (menuItem != null) {
            // Runs again after each invalidateOptionsMenu, so the item appears as soon as
            // cartVisible becomes true.
            menuItem.setVisible(cartVisible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    static class CartShowWidget implements RexxarWidget {
        /**
         * A weak reference, so the widget held by the web view does not keep a closed activity
         * alive.
         */
        private WeakReference<BookDoubanVendorActivity> activityRef;

        CartShowWidget(BookDoubanVendorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final boolean handle(WebView webView, String str) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }

            Uri uri = Uri.parse(str);
            // Only a URI whose path is exactly /partial/show_cart_btn is handled. It returns true
            // only while the activity is still live, and false otherwise.
            if (TextUtils.equals(uri.getPath(), "/partial/show_cart_btn")) {
                if (activityRef != null && activityRef.get() != null
                        && !activityRef.get().isFinishing()) {
                    BookDoubanVendorActivity activity = activityRef.get();
                    activity.cartVisible = true;
                    activity.invalidateOptionsMenu();
                    return true;
                }
            }

            return false;
        }
    }

    static class CartUpdateWidget implements RexxarWidget {
        private WeakReference<CartUpdateCallback> callbackRef;

        CartUpdateWidget(CartUpdateCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public final boolean handle(WebView webView, String str) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            Uri uri = Uri.parse(str);
            if (TextUtils.equals(uri.getPath(), "/partial/cart_update")) {
                // quantity=3 gives 3. A missing or non-numeric value makes Integer.valueOf throw,
                // and the message is then left unhandled by returning false.
                String cartCount = uri.getQueryParameter("quantity");
                Integer count;
                try {
                    count = Integer.valueOf(cartCount);
                } catch (Exception ex) {
                    return false;
                }
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCartCountChanged(count);
                }
                // Returns true even when the callback is already gone, so a parsed update is
                // consumed either way.
                return true;
            } else if (TextUtils.equals(uri.getPath(), "/accounts/login")) {
                if (callbackRef != null && callbackRef.get() != null) {
                    // This path starts login but then falls through to return false.
                    LoginUtils.login((BookDoubanVendorActivity) callbackRef.get(), "subject");
                }
            }

            return false;
        }
    }
}
