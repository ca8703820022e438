/*
 * Exercises the settings screens: profile edits, password and mobile changes, skin colour, voice
 * prompts, logout and the version row, against a shop server reset before each test. Screens that
 * settings starts for a result are built by hand from the started intent, and their result is fed
 * back with receiveResult so settings refreshes as it would on return. Server work is waited for
 * with await on a condition, after which assertions read the server's user row. Stored passwords
 * are compared with the MD5 hex digest that md5 computes.
 */
package com.prireren.xhxappshop.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.login.LoginActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.view.mediapicker.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import shopserver.Db;
import shopserver.ShopServer;

import static com.prireren.xhxappshop.TestShop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Base64 text that savePhotoInGallery decodes and writes as the content of the gallery photo's
     * file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    private ShopServer server;

    @Before
    public void setUp() {
        server = server();
        server.db.reset();
    }

    /** A photo picked from the gallery is uploaded as the avatar; the nickname and the unset sex are saved. */
    @Test
    public void editProfileAvatarNicknameAndSex() throws Exception {
        // Sex starts at 0 here; choosing woman must store 2.
        server.db.get("users", "u1").put("sex", 0L);
        loginAs(PLAIN);
        SettingsActivity s = open(SettingsActivity.class);
        savePhotoInGallery(s);

        click(s, R.id.rl_Head);
        // The album choice in the avatar dialog starts the picker for a result; that intent is
        // taken to build the picker by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Album).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        // Storage read permission is granted before the picker is built, as it lists the device
        // gallery.
        shadowOf(s.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.picker_grid);
        // Exactly one item is expected because savePhotoInGallery inserted one image.
        await("gallery listed", () -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.picker_image).performClick();
        picker.findViewById(R.id.picker_done).performClick();
        // Hands the picker's result code and intent back to settings, which uploads the chosen
        // photo.
        shadowOf(s).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Waits until the in-memory user's avatar path has the /upload/ prefix, then checks the
        // server row holds the same path.
        await("avatar saved", () -> BaseApplication.userBean.getHeadImgUrl().startsWith("/upload/"));
        assertEquals(BaseApplication.userBean.getHeadImgUrl(), server.db.get("users", "u1").get("headImgUrl"));

        s.findViewById(R.id.liv_Name).findViewById(R.id.re_Item).performClick();
        Intent rename = shadowOf(s).getNextStartedActivityForResult().intent;
        UpdateInfoActivity name = Robolectric.buildActivity(UpdateInfoActivity.class, rename).setup().get();
        // A name of two spaces is refused on the device, so the screen stays open.
        type(name, R.id.et_Name, "  ");
        click(name, R.id.tv_SaveBtn);
        assertFalse("a blank name is not sent", name.isFinishing());
        type(name, R.id.et_Name, "花花");
        click(name, R.id.tv_SaveBtn);
        await("name saved", name::isFinishing);
        assertEquals("花花", server.db.get("users", "u1").get("nickname"));
        // Feeding the result back lets the settings row show the new name.
        shadowOf(s).receiveResult(rename, shadowOf(name).getResultCode(), null);
        assertTrue(shown(s.findViewById(R.id.liv_Name)).contains("花花"));

        s.findViewById(R.id.liv_Sex).findViewById(R.id.re_Item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_WoMan).performClick();
        // Compares with the app's own woman string, so the check follows the resource text rather
        // than a literal.
        await("sex saved", () -> shown(s.findViewById(R.id.liv_Sex)).contains(s.getString(R.string.woman)));
        assertEquals(2, Db.i(server.db.get("users", "u1").get("sex")));
    }

    /** A wrong old password is refused by the server; then the login and pay passwords are changed. */
    @Test
    public void changeLoginAndPayPassword() throws Exception {
        loginAs(PLAIN);
        SettingsActivity s = open(SettingsActivity.class);
        s.findViewById(R.id.liv_LoginPwd).findViewById(R.id.re_Item).performClick();
        // The login-password row starts the change screen normally, not for a result.
        UpdatePwdActivity login = follow(s, UpdatePwdActivity.class);
        // 111111 is a wrong old password: the server refuses it with a toast and the screen stays
        // open for the retry on the next line.
        fill(login, "111111", "654321", "654321");
        await("wrong old password refused", () -> "原密码错误".equals(toast()));
        fill(login, "123456", "654321", "654321");
        await("login password changed", login::isFinishing);
        // The server stores the password as its MD5 hex digest.
        assertEquals(md5("654321"), server.db.get("users", "u1").get("password"));

        s.findViewById(R.id.liv_PayPwd).findViewById(R.id.re_Item).performClick();
        UpdatePwdActivity pay = follow(s, UpdatePwdActivity.class);
        // The old pay password is also 123456 in the seed, as this successful change shows.
        fill(pay, "123456", "888888", "888888");
        await("pay password changed", pay::isFinishing);
        assertEquals(md5("888888"), server.db.get("users", "u1").get("payPassword"));
    }

    /** Rule: two different new passwords are refused before anything is sent. */
    @Test
    public void differingNewPasswordsRefused() throws Exception {
        loginAs(PLAIN);
        // Built directly with extra type 1; the unchanged stored password checked below shows the
        // refusal happens before any request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePwdActivity.class).putExtra("type", 1);
        UpdatePwdActivity login = Robolectric.buildActivity(UpdatePwdActivity.class, intent).setup().get();
        // The second new password differs in its last digit, so the screen refuses with
        // msg_inputpwdtwoerr.
        fill(login, "123456", "654321", "654320");
        assertEquals(login.getString(R.string.msg_inputpwdtwoerr), toast());
        assertFalse(login.isFinishing());
        assertEquals(md5("123456"), server.db.get("users", "u1").get("password"));
    }

    /** Both mobiles get an image captcha and an SMS code; a malformed new mobile is refused first. */
    @Test
    public void changeBoundMobile() {
        final String newMobile = "13900000009";
        loginAs(PLAIN);
        // Remembers any earlier captcha so the wait below passes only once the screen has
        // requested a fresh one for the old mobile.
        String oldCaptcha = server.captcha(PLAIN);
        SettingsActivity s = open(SettingsActivity.class);
        s.findViewById(R.id.liv_Phone).findViewById(R.id.re_Item).performClick();
        Intent req = shadowOf(s).getNextStartedActivityForResult().intent;
        UpdatePhoneActivity p = Robolectric.buildActivity(UpdatePhoneActivity.class, req).setup().get();
        await("captcha of the old mobile", () -> server.captcha(PLAIN) != null && !server.captcha(PLAIN).equals(oldCaptcha));
        // Same idea for the SMS code: the wait needs a code different from this one.
        String oldSms = server.smsCode(PLAIN);
        // The captcha text is read from the server in place of the image a user would read.
        type(p, R.id.et_ImageOldCode, server.captcha(PLAIN));
        click(p, R.id.tv_GetOldCodeBtn);
        await("sms to the old mobile", () -> server.smsCode(PLAIN) != null && !server.smsCode(PLAIN).equals(oldSms));

        // Ten digits fail the mobile format, so the update is refused on the device with
        // phone_err.
        type(p, R.id.et_NewPhone, "1390000000");
        click(p, R.id.tv_UpdateBtn);
        assertEquals(p.getString(R.string.phone_err), toast());
        type(p, R.id.et_NewPhone, newMobile);
        // Typing a valid new mobile is enough for the screen to fetch its captcha; no click is
        // needed.
        await("captcha of the new mobile", () -> server.captcha(newMobile) != null);
        type(p, R.id.et_ImageCode, server.captcha(newMobile));
        click(p, R.id.tv_GetCodeBtn);
        await("sms to the new mobile", () -> server.smsCode(newMobile) != null);
        // The update needs the SMS codes sent to both the old and the new mobile.
        type(p, R.id.et_OldCode, server.smsCode(PLAIN));
        type(p, R.id.et_Code, server.smsCode(newMobile));
        click(p, R.id.tv_UpdateBtn);
        await("mobile changed", p::isFinishing);
        assertEquals(newMobile, server.db.get("users", "u1").get("mobile"));
        shadowOf(s).receiveResult(req, shadowOf(p).getResultCode(), null);
        assertTrue(shown(s.findViewById(R.id.liv_Phone)).contains(newMobile));
    }

    /** Choosing red in the skin screen repaints the open main screen's tab bar and Mine page. */
    @Test
    public void skinColourFollowedByOpenScreens() {
        loginAs(PLAIN);
        // Main is opened before settings so the check shows an already open screen repainting
        // without being reopened.
        MainActivity main = open(MainActivity.class);
        SettingsActivity s = open(SettingsActivity.class);
        s.findViewById(R.id.liv_Skin).findViewById(R.id.re_Item).performClick();
        SkinActivity skin = follow(s, SkinActivity.class);
        click(skin, R.id.rl_Red);
        int red = skin.getResources().getColor(R.color.xhxRedColor);
        TextView homeTab = main.findViewById(R.id.ibv_Home).findViewById(R.id.tv_Title);
        assertEquals(red, homeTab.getCurrentTextColor());
        // The Mine header's background is a ColorDrawable whose colour must equal the red
        // resource.
        ColorDrawable mineHeader = (ColorDrawable) main.findViewById(R.id.rl_UserInfoLayout).getBackground();
        assertEquals(red, mineHeader.getColor());
        assertTrue(skin.findViewById(R.id.iv_Red).isShown());
    }

    /** The voice switch is kept; with it on the tabs are spoken, with it off nothing is. */
    @Test
    public void voicePromptsOnAndOff() {
        loginAs(PLAIN);
        SettingsActivity s = open(SettingsActivity.class);
        Switch voice = s.findViewById(R.id.switch_voice);
        assertFalse(voice.isChecked());
        voice.performClick();
        assertEquals(s.getString(R.string.on), voice.getText().toString());
        // A freshly opened settings screen reads the switch as on, so the choice is stored, not
        // only held by the first screen.
        assertTrue(((Switch) open(SettingsActivity.class).findViewById(R.id.switch_voice)).isChecked());

        MainActivity main = open(MainActivity.class);
        click(main, R.id.ibv_Sort);
        assertTrue(spoken().contains(main.getString(R.string.goods_sort)));
        // Switching off on the first settings screen also governs the main screen that is already
        // open.
        voice.performClick();
        // Clearing the log leaves only speech after switching off; an empty result means nothing
        // was spoken.
        ShadowLog.clear();
        click(main, R.id.ibv_Mine);
        assertEquals("", spoken());
    }

    /** Logging out clears the token, the push alias and the chat login, and opens the login screen. */
    @Test
    public void logOutClearsSessionAndOpensLogin() {
        loginAs(PLAIN);
        // Sets a push alias and connects the chat client so logout has both to clear.
        JPushInterface.setAlias(RuntimeEnvironment.getApplication(), 1, PLAIN);
        RongIM.getInstance().setCurrentUserInfo(new UserInfo("u1", "小花", null));
        RongIM.connect("rc-u1", new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() {
            }

            public void onSuccess(String userId) {
            }

            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        SettingsActivity s = open(SettingsActivity.class);
        assertTrue(RongIM.getInstance().getRongIMClient() != null);
        click(s, R.id.tv_ExitBtn);
        // OK in the confirmation dialog performs the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_OkBtn).performClick();

        assertEquals("", BaseApplication.uToken);
        assertNull(BaseApplication.userBean);
        assertEquals("", SavePreference.getStr(s, WebConfig.TokenKey));
        // The alias key must be gone from the jpush preferences file.
        assertFalse(s.getSharedPreferences("jpush", 0).contains("alias"));
        assertNull(RongIM.getInstance().getRongIMClient());
        assertTrue(s.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    /** The settings screen shows the installed version name. */
    @Test
    public void showsAppVersion() throws Exception {
        loginAs(PLAIN);
        SettingsActivity s = open(SettingsActivity.class);
        String version = s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName;
        // Asserts the build's version name first, so a failure on the row below means the row, not
        // the build.
        assertEquals("1.0", version);
        assertTrue(shown(s.findViewById(R.id.liv_Version)).contains(version));
    }

    /** The device's gallery holds one photo (as the camera app would have saved it). */
    private static void savePhotoInGallery(Activity a) throws Exception {
        // Inserts a MediaStore image row, queries its DATA column for the file path the store
        // assigned, creates the parent directories and writes the decoded PNG bytes there.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "head.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = a.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            Path photo = Paths.get(c.getString(0));
            Files.createDirectories(photo.getParent());
            Files.write(photo, Base64.getDecoder().decode(PNG));
        }
    }

    /**
     * Types the old, new and repeated new password and submits; callers check the outcome.
     */
    private static void fill(Activity a, String old, String pwd, String again) {
        type(a, R.id.et_OldPwd, old);
        type(a, R.id.et_NewPwd, pwd);
        type(a, R.id.et_NewPwdAgain, again);
        click(a, R.id.tv_UpdateBtn);
    }

    private static String md5(String s) throws Exception {
        // MD5 of the UTF-8 bytes as 32 lowercase hex digits: signum 1 keeps the BigInteger
        // positive, and %032x restores leading zeros the number would drop.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** What the speech synthesizer stand-in was asked to say. */
    private static String spoken() {
        // Joins each message logged under the SpeechSynthesizer tag with a trailing '|', so no
        // speech gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            sb.append(item.msg).append('|');
        }
        return sb.toString();
    }
}
