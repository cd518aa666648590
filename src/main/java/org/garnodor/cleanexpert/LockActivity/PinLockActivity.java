/*
 * Checks the typed PIN against the one stored under UtilsDemo.PASSWORD, or stores a new one, and
 * on success marks the run as unlocked and hands over to FirstActivity. One OK button serves both
 * modes, and the newPassword flag picks which branch it takes; the launching intent or a correct
 * security answer sets that flag. The forgot link shows the stored question. The answer button
 * compares the typed answer with the stored one before switching modes. The activity finishes
 * after opening FirstActivity, so Back does not return to it.
 */
package org.garnodor.cleanexpert.LockActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.goldenprograms.filemanager.R;

import org.garnodor.cleanexpert.ui.FirstActivity;

/**
 * Asks for the stored PIN, or for a new one when started with extra "type" = "newpassword".
 * The security answer leads from a forgotten PIN to setting a new one.
 */
public class PinLockActivity extends AppCompatActivity {
    // Stays true until the process restarts, so the PIN is asked once per run.
    public static boolean unlocked;
    /**
     * Decides what the OK button does: false compares the entry with the stored PIN, true saves
     * the entry as the new PIN. Only setNewPasswordMode sets it, and nothing sets it back.
     */
    boolean newPassword;
    TextView txtTitle, txtForgot, txtQuestion;
    EditText edtPin, edtAnswer;
    Button btnOk, btnAnswerOk;
    LinearLayout layoutForgot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        txtTitle = findViewById(R.id.txt_pin_title);
        edtPin = findViewById(R.id.edt_pin);
        btnOk = findViewById(R.id.btn_pin_ok);
        txtForgot = findViewById(R.id.txt_forgot_pin);
        layoutForgot = findViewById(R.id.layout_forgot);
        txtQuestion = findViewById(R.id.txt_question);
        edtAnswer = findViewById(R.id.edt_forgot_answer);
        btnAnswerOk = findViewById(R.id.btn_forgot_ok);
        // Checked after all the views are found, since setNewPasswordMode changes their text and
        // visibility.
        if ("newpassword".equals(getIntent().getStringExtra("type"))) {
            setNewPasswordMode();
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = edtPin.getText().toString();
                if (newPassword) {
                    // An empty PIN is never stored from this screen; the user stays in new-PIN
                    // mode and is told to enter one.
                    if (pin.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Enter a PIN", Toast.LENGTH_SHORT).show();
                    } else {
                        PreferenceHelper.saveToPreference(PinLockActivity.this, UtilsDemo.PASSWORD, pin);
                        openApp();
                    }
                } else if (pin.equals(PreferenceHelper.getValueFromPreference(PinLockActivity.this,
                        String.class, UtilsDemo.PASSWORD, null))) {
                    // Reached only when the entry equals the stored value; if the lookup returns
                    // null, pin.equals(null) is false and the entry counts as wrong.
                    openApp();
                } else {
                    // The field is cleared so the next try starts empty.
                    edtPin.setText("");
                    Toast.makeText(getApplicationContext(), "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is read on each tap rather than once in onCreate.
                txtQuestion.setText((String) PreferenceHelper.getValueFromPreference(PinLockActivity.this,
                        String.class, UtilsDemo.LOGIN_PREFERENCE_KEY_QUESTIONS, null));
                layoutForgot.setVisibility(View.VISIBLE);
            }
        });

        btnAnswerOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is the receiver of equals, so a null stored answer compares as
                // wrong instead of throwing.
                if (edtAnswer.getText().toString().equals(PreferenceHelper.getValueFromPreference(PinLockActivity.this,
                        String.class, UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER, null))) {
                    // A correct answer does not unlock the app by itself; it only lets the user
                    // set a new PIN, which the OK button then stores before opening the app.
                    setNewPasswordMode();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong answer", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Switches the screen to taking a new PIN; the OK button then stores it.
     */
    private void setNewPasswordMode() {
        newPassword = true;
        txtTitle.setText("Set a new PIN");
        // Clears digits typed for the old PIN so they are not saved as the new one.
        edtPin.setText("");
        txtForgot.setVisibility(View.GONE);
        layoutForgot.setVisibility(View.GONE);
    }

    private void openApp() {
        // Set before startActivity, so the lock check in FirstActivity, which reads this flag,
        // lets the user through instead of sending them back here.
        unlocked = true;
        Intent intent = new Intent(PinLockActivity.this, FirstActivity.class);
        startActivity(intent);
        // Finishing takes this screen off the back stack.
        finish();
    }
}
