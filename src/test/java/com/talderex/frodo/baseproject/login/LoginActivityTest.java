/*
 * Covers sign-in and the account screens near it under Robolectric. This includes routes through
 * UriDispatcher and FunctionUriHandler, and password sign-in through both DoubanLoginHelper and
 * the login form. It also covers a Weibo failure with no message, the anonymous guide, the licence
 * pages, the password warning, and the profile form's gender and avatar. Tests that talk to the
 * API start it on a port kept in port, and tearDown stops it after each test. Asynchronous
 * outcomes are awaited with BaseScreens.waitUntil. Saved profile data is checked by reading the
 * user record back from the API.
 */
package com.talderex.frodo.baseproject.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.Session;
import com.talderex.frodo.baseproject.account.SignInType;
import com.talderex.frodo.baseproject.util.FunctionUriHandler;
import com.talderex.frodo.fangorns.crop.CropImageActivity;
import com.talderex.frodo.network.ApiError;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.stubs.api.LocalApi;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sign-in: the login route opens the sign-in screen, and a password sign-in gets a session from
 * the api (the local stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * -1 marks that no API was started; tests that start one store its port here.
     */
    private int port = -1;

    @After
    public void tearDown() {
        // Only a positive port belongs to a started API, so tests that never started one skip the
        // stop.
        if (port > 0) {
            LocalApi.stop(port);
        }
    }

    @Test
    public void loginRouteOpensTheSignInScreen() {
        Activity host = BaseScreens.host();
        // The accounts/login path is routed to LoginActivity, and the start is recorded on the
        // host.
        UriDispatcher.open(host, "douban://talderex.com/accounts/login");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        assertNotNull(login.findViewById(R.id.input_user_name));
        assertNotNull(login.findViewById(R.id.input_password));
    }

    @Test
    public void passwordSignInGetsASession() throws Exception {
        Activity host = BaseScreens.host();
        port = LocalApi.start(host);
        // Effectively final holders that the anonymous listener can set and the wait can poll.
        final AtomicReference<Session> session = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        new DoubanLoginHelper(host).login("reader", "secret", SignInType.DOUBAN,
                new DoubanLoginHelper.OnSessionListener() {
                    @Override
                    public void onSessionSuccess(Session s, SignInType type) {
                        session.set(s);
                    }

                    @Override
                    public void onSessionError(String message, ApiError apiError, SignInType type) {
                        error.set(message);
                    }
                });
        // Waits for either outcome, so a failure ends the wait and is reported by the next assert
        // rather than as a timeout.
        BaseScreens.waitUntil(() -> session.get() != null || error.get() != null);
        assertNull(error.get());
        assertNotNull(session.get().accessToken);
    }

    @Test
    public void weiboFailureWithoutAMessageIsReported() {
        Activity host = BaseScreens.host();
        final AtomicReference<String> error = new AtomicReference<>();
        // the Weibo SDK may report a failure without its error message object
        new WeiboSignInAuthListener(new WeiboLoginHelper(host), host, 0L,
                new DoubanLoginHelper.OnSessionListener() {
                    @Override
                    public void onSessionSuccess(Session s, SignInType type) {
                    }

                    @Override
                    public void onSessionError(String message, ApiError apiError, SignInType type) {
                        error.set(message);
                    }
                }).onFailure(null);
        // A null error object must still produce the generic access_third_token_failed text rather
        // than no message.
        assertEquals(host.getString(R.string.access_third_token_failed), error.get());
    }

    @Test
    public void passwordFormSignsInAndTheLogoutLinkSignsOut() throws Exception {
        Activity host = BaseScreens.host();
        port = LocalApi.start(host);
        LoginActivity.start(host, "test");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // a plain start opens the password form
        ((EditText) login.findViewById(R.id.input_user_name)).setText("reader@mail.example");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret");
        // The screen finishes once the local API has returned a session and the account is stored.
        login.findViewById(R.id.sign_in_douban).performClick();
        BaseScreens.waitUntil(login::isFinishing);
        assertTrue(FrodoAccountManager.getInstance().isLogin());
        assertNotNull(FrodoAccountManager.getInstance().getUser().id);

        // handleUri returns true for the logout path and asks for confirmation in a dialog before
        // signing out.
        assertTrue(FunctionUriHandler.handleUri(host, "douban://talderex.com/func/logout"));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms, and sign-out then completes without the test waiting on a
        // click result.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BaseScreens.waitUntil(() -> !FrodoAccountManager.getInstance().isLogin());
    }

    @Test
    public void verifyPhoneLinkOpensTheAccountPage() {
        Activity host = BaseScreens.host();
        assertTrue(UriDispatcher.open(host, "douban://talderex.com/accounts/phone/verify"));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountWebActivity.class.getName(), started.getComponent().getClassName());
        // The verify path becomes the accounts web address under the url extra.
        assertEquals("https://accounts.example/passport/verify", started.getStringExtra("url"));
        AccountWebActivity page = Robolectric.buildActivity(AccountWebActivity.class, started).setup().get();
        // The page is hosted by an AccountWebFragment in content_container.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof AccountWebFragment);
    }

    @Test
    public void anonymousGuideLeadsToTheSignIn() {
        Activity host = BaseScreens.host();
        AnonymousLoginGuideActivity.start(host, "test");
        AnonymousLoginGuideActivity guide = Robolectric.buildActivity(AnonymousLoginGuideActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the card floats over the screen below, which dims
        assertTrue(guide.getWindow().isFloating());
        // FLAG_DIM_BEHIND is one bit among the window flags, so it is tested by masking rather
        // than by equality.
        assertTrue((guide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        guide.findViewById(R.id.to_login).performClick();
        // Runs work posted by the click before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void licenceWithAcceptEnablesTheButtonOnceTicked() {
        Activity host = BaseScreens.host();
        // The accept variant shows a checkbox that gates the accept button.
        UserLicenseActivity.startWithAccept(host, 7);
        UserLicenseActivity licence = Robolectric.buildActivity(UserLicenseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(licence.getSupportFragmentManager().findFragmentById(R.id.webview) != null);
        // The accept button stays disabled until the box is ticked.
        assertFalse(licence.findViewById(R.id.button).isEnabled());
        ((android.widget.CheckBox) licence.findViewById(R.id.check_box)).setChecked(true);
        assertTrue(licence.findViewById(R.id.button).isEnabled());
    }

    @Test
    public void licencePageOpenedWithItsUrlClosesOnClose() {
        Activity host = BaseScreens.host();
        UserLicenseActivity.start(host, "https://www.talderex.com/about/privacy");
        UserLicenseActivity licence = Robolectric.buildActivity(UserLicenseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The close button on a page opened with its address finishes the screen.
        licence.findViewById(R.id.close).performClick();
        assertTrue(licence.isFinishing());
    }

    @Test
    public void passwordWarningShowsItsDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPasswordWaring.class).putExtra("token", "t");
        ActivityPasswordWaring screen = Robolectric.buildActivity(ActivityPasswordWaring.class, intent).setup().get();
        // The warning fragment is added under the tag token.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("token") instanceof PasswordWaringFragment);
    }

    @Test
    public void profileSetShowsTheSignedInUsersGender() throws Exception {
        Activity host = BaseScreens.host();
        port = LocalApi.start(host);
        BaseScreens.signIn(host, "reader@mail.example");
        com.talderex.frodo.fangorns.model.User user = FrodoAccountManager.getInstance().getUser();
        // Gender F is set on the user that goes into the intent, and it must show as the female
        // string.
        user.gender = "F";
        Intent intent = new Intent(host, ProfileSetActivity.class).putExtra("user", user);
        ProfileSetActivity profile = Robolectric.buildActivity(ProfileSetActivity.class, intent).setup().get();
        assertEquals(host.getString(R.string.female), ((android.widget.TextView) profile.findViewById(R.id.gender)).getText().toString());
    }

    @Test
    public void profileSetCropsAndUploadsThePickedAvatar() throws Exception {
        Activity host = BaseScreens.host();
        port = LocalApi.start(host);
        BaseScreens.signIn(host, "reader@mail.example");
        String id = FrodoAccountManager.getInstance().getUserId();
        Intent intent = new Intent(host, ProfileSetActivity.class).putExtra("user", FrodoAccountManager.getInstance().getUser());
        ProfileSetActivity profile = Robolectric.buildActivity(ProfileSetActivity.class, intent).setup().get();
        // Feeds request code 116 and a picked-image result straight to onActivityResult; the form
        // answers by starting the crop screen.
        profile.onActivityResult(116, Activity.RESULT_OK, BaseScreens.picked("portrait.jpg"));
        // BaseScreens.open builds the crop screen from the intent the form recorded.
        CropImageActivity crop = BaseScreens.open(shadowOf(profile).getNextStartedActivity(), CropImageActivity.class);
        // Finishing the crop hands the cropped picture back for upload when the form is entered.
        crop.findViewById(R.id.crop_done).performClick();
        profile.findViewById(R.id.enter_into_app).performClick();
        BaseScreens.waitUntil(profile::isFinishing);
        // The user record read back from the API must now contain an /upload/ address, showing the
        // picture was sent.
        assertTrue(BaseScreens.api(port, "user/" + id).contains("/upload/"));
    }

    @Test
    public void profileSetSavesTheChosenGender() throws Exception {
        Activity host = BaseScreens.host();
        port = LocalApi.start(host);
        BaseScreens.signIn(host, "reader@mail.example");
        Intent intent = new Intent(host, ProfileSetActivity.class).putExtra("user", FrodoAccountManager.getInstance().getUser());
        ProfileSetActivity profile = Robolectric.buildActivity(ProfileSetActivity.class, intent).setup().get();

        // Opens the gender chooser, an AlertDialog list.
        profile.findViewById(R.id.choose_gender).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks list position 1 without a view; the save below expects that choice to come out as
        // F.
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.enter_into_app).performClick();
        String me = "user/" + FrodoAccountManager.getInstance().getUserId();
        // Polls the API's user record until its JSON holds gender F, because the save has not
        // finished when the click returns.
        BaseScreens.waitUntil(() -> BaseScreens.api(port, me).contains("\"gender\":\"F\""));
    }

    @Test
    public void aNameThatIsNoMailOrPhoneIsRefusedBeforeSigningIn() throws Exception {
        Activity host = BaseScreens.host();
        port = LocalApi.start(host);
        LoginActivity.start(host, "test");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.input_user_name)).setText("reader");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret");
        // "reader" is neither a mail address nor a phone number, so the form should refuse it
        // before any request.
        login.findViewById(R.id.sign_in_douban).performClick();
        // The short sleep and looper idle let any request or posted work from the click land
        // before checking that nothing happened.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The button is enabled again, the form still open and no one signed in.
        assertTrue(login.findViewById(R.id.sign_in_douban).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(FrodoAccountManager.getInstance().isLogin());
    }
}
