/*
 * Tests login, registration, password reset, profile edits and sign-off against a local
 * NewsServer. Most tests begin with chooserFromMeTab, which sets home, homeController and
 * chooserIntent for later steps. Each next screen is built from the intent its predecessor
 * started, its fields are filled and its button tapped. The tests then poll with Screens.step
 * until the screen finishes or re-enables the button. returnTo hands a finished screen's result
 * code and data to its caller, so chooser, home, settings and profile react as they would to a
 * real activity result. Outcomes are checked on the screens, in the stored account, in toasts and
 * in what the server reports.
 */
package com.wellatro.lrst.ui.settings;

import com.wellatro.lrst.Gallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import java.io.File;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import eu.janmuller.android.simplecropimage.CropImage;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.lrst.R;
import com.wellatro.lrst.Screens;
import com.wellatro.lrst.ui.guide.CommentLoginActivity;
import com.wellatro.lrst.ui.guide.NormalLoginActivity;
import com.wellatro.lrst.ui.guide.UserGuideActivity;
import com.wellatro.lrst.ui.navibar.NavibarHomeActivity;
import com.wellatro.lrst.ui.offline.OfflineDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.NewsServer;
import unnamed.Account;
import unnamed.AccountManager;
import unnamed.ApiRequest;
import unnamed.FeatureFlags;
import unnamed.FeatureKey;
import unnamed.Settings2;

/** Login, registration and password reset, started from the Me tab's guest avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private NewsServer server;
    /**
     * Kept so tests can pause and resume home around sign-off and settings, which is when home
     * reacts.
     */
    private ActivityController<NavibarHomeActivity> homeController;
    private NavibarHomeActivity home;
    /**
     * Set only by profileOf; nicknameChangeReachesTheServerAndThePage pauses and resumes the
     * profile through it.
     */
    private ActivityController<ProfilePageActivity> profileController;
    /**
     * What home started for result; returnTo needs it to give the chooser's result back to home.
     */
    private Intent chooserIntent;

    @Before
    public void startServer() throws Exception {
        server = NewsServer.start(0);
        ApiRequest.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches as a guest, opens the Me tab and taps the guest avatar: the login chooser. */
    private NormalLoginActivity chooserFromMeTab() {
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        Intent homeIntent = Screens.waitForStart(guide, NavibarHomeActivity.class);
        // A real OfflineDownloadService is created and its binder registered with Robolectric, so
        // a bindService call for that component gets this binder.
        OfflineDownloadService offline = Robolectric.setupService(OfflineDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OfflineDownloadService.class),
                offline.onBind(new Intent()));
        homeController = Robolectric.buildActivity(NavibarHomeActivity.class, homeIntent).setup();
        home = homeController.get();
        // Switches to the Me tab; settling lets it lay out before a view inside it is tapped.
        home.findViewById(R.id.navibar_personal_center).performClick();
        Screens.settle(home);
        home.findViewById(2131231212).performClick();
        // Home must start the chooser for result, which is why returnTo(home, chooserIntent, ...)
        // can later deliver its answer.
        chooserIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(NormalLoginActivity.class.getName(), chooserIntent.getComponent().getClassName());
        return Robolectric.buildActivity(NormalLoginActivity.class, chooserIntent).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void returnTo(Activity caller, Intent started, Activity finished) {
        // Asserting first makes a screen that never called finish fail here rather than pass on a
        // default result.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    /** Lets the request run: the screen keeps its button disabled until the answer is in. */
    static void waitWhileDisabled(Activity activity, View button) {
        // Leaves early when the screen finishes or the button is enabled again; with no disable at
        // all it leaves at once, and it never asserts, so callers check the outcome.
        for (int i = 0; i < 100 && !activity.isFinishing() && !button.isEnabled(); i++) {
            Screens.step(100);
        }
    }

    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    static void tapText(View root, String text) {
        // The view is matched on its exact text, so callers pass the resource string the screen
        // shows.
        View button = find(root, text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static View find(View view, String text) {
        // Unlike a click helper that checks listeners, this returns the first TextView in
        // depth-first order whose text is equal, clickable or not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MobileLoginAcivity mobileLogin(NormalLoginActivity chooser, String mobile, String password) {
        tapText(chooser, chooser.getString(R.string.account_login_mobile));
        // The login screen is built from the intent the chooser started for result, so its result
        // can go back to the chooser.
        MobileLoginAcivity login = Robolectric.buildActivity(MobileLoginAcivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.phoneInput)).setText(mobile);
        ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitWhileDisabled(login, login.findViewById(R.id.loginButton));
        // Returned whether or not the login worked; each test asserts finishing, toast or account
        // itself.
        return login;
    }

    @Test
    public void mobileLoginShowsTheUserOnTheMeTab() {
        NormalLoginActivity chooser = chooserFromMeTab();
        MobileLoginAcivity login = mobileLogin(chooser, "13800000000", "mobile1");
        // The chooser's own start intent was taken by mobileLogin, so a new intent naming the same
        // screen is passed in its place.
        returnTo(chooser, new Intent(chooser, MobileLoginAcivity.class), login);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("Mobile user", AccountManager.getInstance().getAccount().nickname);
        // Only after the chooser's result reaches home does the Me tab have to show the nickname.
        returnTo(home, chooserIntent, chooser);
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("Mobile user"));
    }

    @Test
    public void mobileLoginFinishesWhenThePageIsLeftAndResumedMeanwhile() {
        NormalLoginActivity chooser = chooserFromMeTab();
        tapText(chooser, chooser.getString(R.string.account_login_mobile));
        ActivityController<MobileLoginAcivity> controller = Robolectric.buildActivity(MobileLoginAcivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup();
        MobileLoginAcivity login = controller.get();
        ((EditText) login.findViewById(R.id.phoneInput)).setText("13800000000");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("mobile1");
        login.findViewById(R.id.loginButton).performClick();
        // Pausing and resuming while the request is in flight must not lose its answer: the screen
        // still finishes and the account still changes.
        controller.pause().resume();
        waitWhileDisabled(login, login.findViewById(R.id.loginButton));
        assertTrue(login.isFinishing());
        assertEquals("Mobile user", AccountManager.getInstance().getAccount().nickname);
    }

    @Test
    public void mobileLoginWithAWrongPasswordStaysWithTheError() {
        MobileLoginAcivity login = mobileLogin(chooserFromMeTab(), "13800000000", "wrong1");
        // A rejected password leaves the screen open; the toast must carry the app's own
        // wrong-password string.
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.login_password_error), Screens.toast());
    }

    /** Sends the number and password of the first step; returns the screen and its fragments' root. */
    private MobileRegisterActivity registerStepOne(NormalLoginActivity chooser, String mobile) {
        tapText(chooser, chooser.getString(R.string.account_register_mobile));
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        // Steps once before the fields are looked up, as the reset flow below also does before its
        // first field.
        Screens.step(100);
        ((EditText) register.findViewById(R.id.mobile_input)).setText(mobile);
        ((EditText) register.findViewById(R.id.bind_password_input)).setText("newpass1");
        register.findViewById(R.id.bind_next_button).performClick();
        waitWhileDisabled(register, register.findViewById(R.id.bind_next_button));
        // Gives the screen time to move on after the first step, before enterCode looks up the
        // code field.
        Screens.step(500);
        return register;
    }

    private void enterCode(MobileRegisterActivity register, String code) {
        ((EditText) register.findViewById(R.id.code_input)).setText(code);
        register.findViewById(R.id.submit_button).performClick();
        waitWhileDisabled(register, register.findViewById(R.id.submit_button));
    }

    @Test
    public void mobileRegistrationWithTheSentCodeLogsTheNewUserIn() {
        NormalLoginActivity chooser = chooserFromMeTab();
        MobileRegisterActivity register = registerStepOne(chooser, "13900000000");
        // "1234" is the code the server accepts; "9999" below is refused.
        enterCode(register, "1234");
        returnTo(chooser, new Intent(chooser, MobileRegisterActivity.class), register);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // A registered number becomes the account's username.
        assertEquals("13900000000", AccountManager.getInstance().getAccount().username);
    }

    @Test
    public void mobileRegistrationOfARegisteredNumberStopsAtTheFirstStep() {
        MobileRegisterActivity register = registerStepOne(chooserFromMeTab(), "13800000000");
        assertEquals(register.getString(R.string.string_00de), Screens.toast());
        // The first step's button is still in the view tree, so the screen did not move to the
        // code step.
        assertNotNull(register.findViewById(R.id.bind_next_button));
    }

    @Test
    public void mobileRegistrationWithAWrongCodeStaysOnTheCodeStep() {
        MobileRegisterActivity register = registerStepOne(chooserFromMeTab(), "13900000000");
        enterCode(register, "9999");
        assertFalse(register.isFinishing());
        assertEquals(register.getString(R.string.string_00e3), Screens.toast());
    }

    @Test
    public void resetPasswordBySmsThenLogInWithTheNewOne() {
        NormalLoginActivity chooser = chooserFromMeTab();
        tapText(chooser, chooser.getString(R.string.account_login_mobile));
        Intent loginIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        ActivityController<MobileLoginAcivity> loginController =
                Robolectric.buildActivity(MobileLoginAcivity.class, loginIntent).setup();
        MobileLoginAcivity login = loginController.get();
        // On the login screen this link starts the reset screen for result, not registration.
        login.findViewById(R.id.registerLink).performClick();
        Intent resetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        MobileResetPasswordActivity reset = Robolectric.buildActivity(MobileResetPasswordActivity.class,
                resetIntent).setup().get();
        Screens.step(100);
        ((EditText) reset.findViewById(R.id.mobile_input)).setText("13800000000");
        reset.findViewById(R.id.next_button_0133).performClick();
        waitWhileDisabled(reset, reset.findViewById(R.id.next_button_0133));
        // Lets the code step appear before the code and new password are entered.
        Screens.step(500);
        ((EditText) reset.findViewById(R.id.code_input)).setText("1234");
        ((EditText) reset.findViewById(R.id.confirm_input)).setText("changed1");
        reset.findViewById(R.id.submit_button).performClick();
        waitWhileDisabled(reset, reset.findViewById(R.id.submit_button));
        // The reset screen must report RESULT_OK before its result is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

        // Back on the login screen the number is filled in; the new password logs in.
        loginController.pause();
        returnTo(login, resetIntent, reset);
        loginController.resume();
        // The result fills in the number used for the reset; only the password is typed again.
        assertEquals("13800000000", ((EditText) login.findViewById(R.id.phoneInput)).getText().toString());
        ((EditText) login.findViewById(R.id.passwordInput)).setText("changed1");
        login.findViewById(R.id.loginButton).performClick();
        waitWhileDisabled(login, login.findViewById(R.id.loginButton));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    private LoginActivity emailLogin(NormalLoginActivity chooser, String email, String password) {
        tapText(chooser, chooser.getString(R.string.account_login_email));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.regist_button).performClick();
        // Email login exposes loggingIn instead of a disabled button, so the poll waits on that
        // flag, at most 100 steps.
        for (int i = 0; i < 100 && login.loggingIn; i++) {
            Screens.step(100);
        }
        return login;
    }

    @Test
    public void emailLoginShowsTheUserOnTheMeTab() {
        NormalLoginActivity chooser = chooserFromMeTab();
        LoginActivity login = emailLogin(chooser, "reader@example.com", "secret");
        returnTo(chooser, new Intent(chooser, LoginActivity.class), login);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Account.load reads the stored account, so this checks what was saved, not just the
        // in-memory account.
        assertEquals("reader@example.com", Account.load().username);
        returnTo(home, chooserIntent, chooser);
        // Home shows the nickname the server returned, "Reader", not the typed address.
        assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("Reader"));
    }

    @Test
    public void emailLoginOfAnUnknownUserSaysSo() {
        LoginActivity login = emailLogin(chooserFromMeTab(), "nobody@example.com", "secret");
        assertFalse(login.isFinishing());
        assertEquals(login.getString(R.string.no_user_or_password), Screens.toast());
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() {
        NormalLoginActivity chooser = chooserFromMeTab();
        tapText(chooser, chooser.getString(R.string.account_login_email));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("walker@example.com");
        tapText(login, login.getString(R.string.forget_password));
        // The server logs each reset mail it sends; polling its log, at most 50 steps, checks that
        // the app sent the request with the typed address.
        for (int i = 0; i < 50 && !server.logs().contains("user/reset-password: reset mail to walker@example.com"); i++) {
            Screens.step(100);
        }
        assertTrue(server.logs().toString(),
                server.logs().contains("user/reset-password: reset mail to walker@example.com"));
    }

    private RegisterActivity emailRegister(NormalLoginActivity chooser, String email) {
        tapText(chooser, chooser.getString(R.string.account_register));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) register.findViewById(R.id.email)).setText(email);
        ((EditText) register.findViewById(R.id.password)).setText("newpass1");
        register.findViewById(R.id.register_button).performClick();
        waitWhileDisabled(register, register.findViewById(R.id.register_button));
        return register;
    }

    @Test
    public void emailRegistrationUpgradesTheGuest() {
        NormalLoginActivity chooser = chooserFromMeTab();
        // Taken while still a guest; registering must keep this id, so the guest is upgraded
        // rather than replaced.
        int guestId = AccountManager.getInstance().getAccount().userId;
        RegisterActivity register = emailRegister(chooser, "new@example.com");
        returnTo(chooser, new Intent(chooser, RegisterActivity.class), register);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Account account = AccountManager.getInstance().getAccount();
        assertEquals("new@example.com", account.username);
        assertEquals(guestId, account.userId);
    }

    @Test
    public void emailRegistrationThatEndsWhileThePageIsStoppedShowsOnReturn() {
        NormalLoginActivity chooser = chooserFromMeTab();
        tapText(chooser, chooser.getString(R.string.account_register));
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(chooser).getNextStartedActivityForResult().intent).setup();
        RegisterActivity register = controller.get();
        ((EditText) register.findViewById(R.id.email)).setText("new@example.com");
        ((EditText) register.findViewById(R.id.password)).setText("newpass1");
        register.findViewById(R.id.register_button).performClick();
        // The page is stopped while the request runs, and it must still be finishing once
        // restarted and resumed, with the new account in place.
        controller.pause().stop();
        Screens.step(1000);
        controller.restart().resume();
        assertTrue(register.isFinishing());
        assertEquals("new@example.com", AccountManager.getInstance().getAccount().username);
    }

    @Test
    public void emailRegistrationOfATakenAddressMarksTheField() {
        RegisterActivity register = emailRegister(chooserFromMeTab(), "reader@example.com");
        assertFalse(register.isFinishing());
        // A taken address is reported as an error on the email field itself.
        assertEquals(register.getString(R.string.email_has_been_registered),
                ((EditText) register.findViewById(R.id.email)).getError().toString());
    }

    /** Logs in by email from the Me tab, then taps the avatar: the profile page. */
    private ProfilePageActivity profileOf(String email, String password) {
        NormalLoginActivity chooser = chooserFromMeTab();
        // The email login's result goes to the chooser and the chooser's to home before the same
        // view is tapped again, now opening the profile.
        returnTo(chooser, new Intent(chooser, LoginActivity.class), emailLogin(chooser, email, password));
        returnTo(home, chooserIntent, chooser);
        home.findViewById(2131231212).performClick();
        Intent intent = Screens.next(home, ProfilePageActivity.class);
        // The controller is stored so a test can pause and resume the profile to make it refresh.
        profileController = Robolectric.buildActivity(ProfilePageActivity.class, intent).setup();
        return profileController.get();
    }

    /** What the server says of the signed-in user (user/get-info with the app's session cookie). */
    private String serverInfo() throws Exception {
        return Screens.get(server, "user/get-info");
    }

    private NicknameEditActivity editNickname(ProfilePageActivity profile, String nickname) {
        ((View) profile.findViewById(R.id.nickname).getParent()).performClick();
        NicknameEditActivity edit = Robolectric.buildActivity(NicknameEditActivity.class,
                Screens.next(profile, NicknameEditActivity.class)).setup().get();
        ((EditText) edit.findViewById(R.id.nicknameInput)).setText(nickname);
        tapText(edit, edit.getString(R.string.me_save));
        // Stops once the screen finishes or its loading view is no longer shown, at most 100
        // steps.
        for (int i = 0; i < 100 && !edit.isFinishing() && edit.findViewById(R.id.nicknameLoading).isShown(); i++) {
            Screens.step(100);
        }
        return edit;
    }

    @Test
    public void nicknameChangeReachesTheServerAndThePage() throws Exception {
        ProfilePageActivity profile = profileOf("reader@example.com", "secret");
        NicknameEditActivity edit = editNickname(profile, "Night Reader");
        assertTrue(edit.isFinishing());
        assertTrue(serverInfo(), serverInfo().contains("\"nickname\":\"Night Reader\""));
        // The profile shows the new nickname only after a pause and resume.
        profileController.pause().resume();
        assertEquals("Night Reader", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void anEmptyNicknameIsNotSent() throws Exception {
        NicknameEditActivity edit = editNickname(profileOf("reader@example.com", "secret"), "  ");
        assertFalse(edit.isFinishing());
        // An all-space nickname is refused on the device: the screen stays, a toast shows, and the
        // server keeps "Reader".
        assertEquals(edit.getString(R.string.nickname_empty), Screens.toast());
        assertTrue(serverInfo(), serverInfo().contains("\"nickname\":\"Reader\""));
    }

    @Test
    public void aNewAvatarIsCroppedAndUploaded() throws Exception {
        ProfilePageActivity profile = profileOf("reader@example.com", "secret");
        ((View) profile.findViewById(R.id.avatar_icon).getParent()).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                profile.getString(R.string.set_avatar_select_photo));
        // The gallery hands back a picture of its own: a file the media store knows by its path.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // Choosing the photo option must start a pick intent for result.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(profile.getCacheDir(), "picked.jpg");
        // A 400×300 red picture is written as JPEG at quality 90, so the crop has real pixels to
        // work on.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Media store URIs use the "media" authority, so creating the Gallery provider under it
        // makes the picked URI below resolve there.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Gallery.path = picture.getPath();
        // The picked item is the media store's external images URI with id 1 appended.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        tapText(crop, crop.getString(android.R.string.ok));
        // The crop screen must have finished after its OK tap; its result then goes to the
        // profile, which uploads.
        returnTo(profile, cropIntent, crop);
        // The upload is done when the server's user info names an uploads path; at most 100 polls.
        for (int i = 0; i < 100 && !serverInfo().contains("uploads/"); i++) {
            Screens.step(100);
        }
        assertTrue(serverInfo(), serverInfo().contains("/uploads/f"));
        Screens.step(500);
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.avatar_icon)).getDrawable()).getBitmap();
        // The shown avatar is 180×180 although the picked picture was 400×300.
        assertEquals(180, shown.getWidth());
        assertEquals(180, shown.getHeight());
        assertTrue(AccountManager.getInstance().getAccount().profileUrl.contains("uploads/"));
    }

    @Test
    public void signOffOnTheProfilePageReturnsToTheGuideOnTheNextHomeResume() {
        ProfilePageActivity profile = profileOf("reader@example.com", "secret");
        // Home is paused before signing off, so its later resume is what reacts to the sign-off.
        homeController.pause();
        profile.findViewById(R.id.sign_off).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.step(100);
        assertTrue(profile.isFinishing());
        assertNull(Account.load().username);
        // Sign-off clears the guide flag, so the next home resume starts the guide again.
        assertFalse(Settings2.getBoolean("guide_slide_showed", false));

        homeController.resume();
        Intent guide = Screens.next(home, UserGuideActivity.class);
        UserGuideActivity again = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
        Screens.waitForStart(again, NavibarHomeActivity.class);
        // The guide then logs in a fresh guest, whose username begins with "HG_".
        assertTrue(AccountManager.getInstance().getAccount().username.startsWith("HG_"));
    }

    @Test
    public void weiboLoginThatTheSignInCancelsLeavesTheChooserOpen() {
        NormalLoginActivity chooser = chooserFromMeTab();
        tapText(chooser, chooser.getString(R.string.account_login_weibo));
        Screens.step(100);
        // When the third-party sign-in does not complete, the waiting view is gone again, no toast
        // shows and the guest stays logged in.
        assertEquals(View.GONE, chooser.findViewById(R.id.outter_sns_login_waiting).getVisibility());
        assertFalse(chooser.isFinishing());
        assertNull(Screens.toast());
        assertTrue(AccountManager.getInstance().getAccount().username.startsWith("HG_"));
    }

    @Test
    public void aStoredWeiboAccountSignsInAgainOnLaunch() {
        Account weibo = new Account();
        weibo.userId = 99;
        weibo.username = "WEIBO_5001";
        weibo.accountType = 2;
        weibo.thirdPartyType = 0;
        weibo.thirdPartyUid = "5001";
        weibo.token = "weibo-token";
        // A stored account with user id 99 and a third-party uid and token, saved before the guide
        // starts.
        weibo.save();
        FeatureFlags.record(FeatureKey.LOGIN);
        Settings2.putBoolean("guide_slide_showed", true);
        UserGuideActivity guide = Robolectric.setupActivity(UserGuideActivity.class);
        // Re-signing in replaces the stored user id, so the poll waits until it is no longer 99,
        // at most 100 steps.
        for (int i = 0; i < 100 && AccountManager.getInstance().getAccount().userId == 99; i++) {
            Screens.step(100);
        }
        Account account = AccountManager.getInstance().getAccount();
        assertEquals("WEIBO_5001", account.username);
        assertEquals("weibo user", account.nickname);
        // The username stays, the nickname comes from the server, and the id is a new one.
        assertTrue(account.userId != 99);
        Screens.waitForStart(guide, NavibarHomeActivity.class);
    }

    @Test
    public void settingsAccountButtonLogsInAndThenSignsOff() {
        // Called only for the home, homeController and chooserIntent it sets up; its chooser is
        // not used.
        NormalLoginActivity unused = chooserFromMeTab();
        homeController.pause();
        home.findViewById(2131231242).performClick();
        ActivityController<SettingsActivity> settingsController = Robolectric.buildActivity(SettingsActivity.class,
                Screens.next(home, SettingsActivity.class)).setup();
        SettingsActivity settings = settingsController.get();
        // While a guest is logged in, the account button starts the login chooser for result.
        settings.findViewById(R.id.account_button).performClick();
        Intent loginIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        NormalLoginActivity chooser = Robolectric.buildActivity(NormalLoginActivity.class, loginIntent).setup().get();
        returnTo(chooser, new Intent(chooser, MobileLoginAcivity.class), mobileLogin(chooser, "13800000000", "mobile1"));
        returnTo(settings, loginIntent, chooser);
        // Once the chooser's result reaches settings, its account text shows the logged-in
        // nickname.
        assertEquals("Mobile user", ((TextView) settings.findViewById(R.id.account_text)).getText().toString());

        // While logged in, the same button asks to sign off instead; confirming finishes settings
        // and clears the stored username.
        settings.findViewById(R.id.account_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.step(100);
        assertTrue(settings.isFinishing());
        assertNull(Account.load().username);
        homeController.resume();
        // Resuming home after the sign-off must start the guide again.
        Screens.next(home, UserGuideActivity.class);
    }

    @Test
    public void commentLoginByEmailReturnsTheChangedAccount() {
        // Called for the home it builds; the comment-login chooser below is started from that
        // home.
        chooserFromMeTab();
        // AddCommentActivity sends a guest here before a comment is posted.
        CommentLoginActivity chooser = Robolectric.buildActivity(CommentLoginActivity.class,
                new Intent(home, CommentLoginActivity.class)).setup().get();
        tapText(chooser, chooser.getString(R.string.account_login_email));
        Intent loginIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // The comment chooser tags the login intent with "from" = "comment".
        assertEquals("comment", loginIntent.getStringExtra("from"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("walker@example.com");
        ((EditText) login.findViewById(R.id.password)).setText("walk123");
        login.findViewById(R.id.regist_button).performClick();
        for (int i = 0; i < 100 && login.loggingIn; i++) {
            Screens.step(100);
        }
        returnTo(chooser, loginIntent, login);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The comment chooser finishes with RESULT_OK and an "AccountChanged" flag of true, so its
        // caller knows the account changed.
        assertTrue(shadowOf(chooser).getResultIntent().getBooleanExtra("AccountChanged", false));
        assertEquals("walker@example.com", Account.load().username);
    }
}
