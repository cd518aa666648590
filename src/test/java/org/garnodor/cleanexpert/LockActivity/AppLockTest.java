/*
 * Robolectric tests of the app lock, walking its screens in order: SettingActivity's switch starts
 * SecurityActivity, which stores a question and answer and starts PinLockActivity to set a PIN,
 * after which FirstActivity asks for that PIN at start. The lock's state lives in preferences,
 * read and written through PreferenceHelper, and in PinLockActivity's static unlocked flag. Each
 * step runs a screen with start, acts with type and click, then checks the stored preferences, the
 * latest toast and, through next, which screen was started.
 */
package org.garnodor.cleanexpert.LockActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.ui.FirstActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * Clears the static unlock flag, so each test begins in the locked state.
     */
    @Before
    public void setUp() {
        PinLockActivity.unlocked = false;
    }

    /** Switch on, question, answer and PIN set up; the next start asks for that PIN. */
    @Test
    public void lockFlow() {
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.cswitch);
        // Turning the switch on must start SecurityActivity first.
        Intent intent = next(SecurityActivity.class);

        SecurityActivity security = start(SecurityActivity.class, intent);
        click(security, R.id.btnOk);
        assertEquals("Enter security answer", ShadowToast.getTextOfLatestToast());
        assertNull(pref(UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER));
        // An empty answer stores nothing and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The question is stored even when the answer is refused; here it is the first entry of
        // the question array.
        assertEquals(security.getResources().getStringArray(R.array.array_question)[0],
                pref(UtilsDemo.LOGIN_PREFERENCE_KEY_QUESTIONS));
        type(security, R.id.edt_answer, "Rex");
        click(security, R.id.btnOk);
        assertEquals("Rex", pref(UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER));
        intent = next(PinLockActivity.class);
        // The "newpassword" type tells PinLockActivity to set a new PIN rather than check one.
        assertEquals("newpassword", intent.getStringExtra("type"));

        PinLockActivity pin = start(PinLockActivity.class, intent);
        click(pin, R.id.btn_pin_ok);
        assertEquals("Enter a PIN", ShadowToast.getTextOfLatestToast());
        assertNull(pref(UtilsDemo.PASSWORD));
        type(pin, R.id.edt_pin, "1234");
        click(pin, R.id.btn_pin_ok);
        assertEquals("1234", pref(UtilsDemo.PASSWORD));
        intent = next(FirstActivity.class);

        // Clears the flag again so that FirstActivity starts as it would on a fresh launch, which
        // must ask for the PIN.
        PinLockActivity.unlocked = false;
        FirstActivity first = start(FirstActivity.class, intent);
        // With a PIN set and the flag clear, FirstActivity closes at once and starts
        // PinLockActivity.
        assertTrue(first.isFinishing());
        pin = start(PinLockActivity.class, next(PinLockActivity.class));
        type(pin, R.id.edt_pin, "4321");
        click(pin, R.id.btn_pin_ok);
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        // A wrong PIN shows a toast and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(pin, R.id.edt_pin, "1234");
        click(pin, R.id.btn_pin_ok);
        // The right PIN starts FirstActivity, which this time stays open.
        assertFalse(start(FirstActivity.class, next(FirstActivity.class)).isFinishing());
    }

    /** The stored answer to the shown question leads to setting a new PIN; a wrong one is refused. */
    @Test
    public void forgottenPin() {
        save(UtilsDemo.LOGIN_PREFERENCE_KEY_QUESTIONS, "Pet?");
        save(UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER, "Rex");
        save(UtilsDemo.PASSWORD, "1234");
        PinLockActivity pin = start(PinLockActivity.class, null);
        click(pin, R.id.txt_forgot_pin);
        // The forgotten-PIN form shows the stored question string.
        assertEquals("Pet?", ((TextView) pin.findViewById(R.id.txt_question)).getText().toString());
        type(pin, R.id.edt_forgot_answer, "Max");
        click(pin, R.id.btn_forgot_ok);
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        type(pin, R.id.edt_forgot_answer, "Rex");
        click(pin, R.id.btn_forgot_ok);
        type(pin, R.id.edt_pin, "5678");
        click(pin, R.id.btn_pin_ok);
        assertEquals("5678", pref(UtilsDemo.PASSWORD));
        // next fails unless FirstActivity was started, so this line is itself the check.
        next(FirstActivity.class);
    }

    /** With the switch turned off the app starts without asking for the PIN. */
    @Test
    public void switchOff() {
        save(UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER, "Rex");
        save(UtilsDemo.PASSWORD, "1234");
        // The switch preference is stored as on before the screen opens, so the switch must start
        // checked.
        PreferenceHelper.setValueBoolean(RuntimeEnvironment.getApplication(), PreferenceHelper.PREF_KEY_ONOFF_ENABLED, true);
        SettingActivity setting = start(SettingActivity.class, null);
        assertTrue(((CompoundButton) setting.findViewById(R.id.cswitch)).isChecked());
        click(setting, R.id.cswitch);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstActivity first = start(FirstActivity.class, null);
        assertFalse(first.isFinishing());
        assertNotNull(first.findViewById(R.id.expandableListView));
        // With the lock off, no PIN screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * setup drives the activity through create, start and resume until it is visible.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next started intent from the queue and fails unless it targets the given class; a
     * null intent also fails the test.
     */
    private static Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity activity, int id) {
        // Idling before the click runs work the screen posted while starting; idling after runs
        // what the click posted, so toasts and started screens exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void save(String key, String value) {
        PreferenceHelper.saveToPreference(RuntimeEnvironment.getApplication(), key, value);
    }

    /**
     * Null when the key was never stored, because null is passed as the default.
     */
    private static Object pref(String key) {
        return PreferenceHelper.getValueFromPreference(RuntimeEnvironment.getApplication(), String.class, key, null);
    }
}
