/*
 * Shows one switch that turns the app lock on or off and keeps it in step with the stored
 * PREF_KEY_ONOFF_ENABLED flag. Turning it on stores true and, while no security answer or no
 * password is stored, sends the user to SecurityActivity to set them up. Turning it off only
 * stores false.
 */
package org.garnodor.cleanexpert.LockActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.goldenprograms.filemanager.R;

public class SettingActivity extends AppCompatActivity {
    SwitchCompat lockSwitch;
    private boolean switch_value;
    ActionBar actionBar;
    RelativeLayout upDatePassWord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
            actionBar.setTitle("Settings");
        }

        lockSwitch = findViewById(R.id.cswitch);
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setButtonState(isChecked);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch state is reloaded on each resume. A missing key is seeded with false, which
        // leaves the switch unchecked.
        if (PreferenceHelper.contains(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED)) {
            switch_value = PreferenceHelper.getValueBoolean(this,
                    PreferenceHelper.PREF_KEY_ONOFF_ENABLED, false);
            // When this changes the checked state it fires the listener, so a stored true reruns
            // setButtonState(true) and can redirect to SecurityActivity if setup is incomplete.
            lockSwitch.setChecked(switch_value);
        } else {
            PreferenceHelper.setValueBoolean(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED, false);
        }
    }
    private void setButtonState(boolean isEnabled) {
        if (isEnabled) {
            // The flag is stored as on before the checks, so it stays true even when the user is
            // sent to SecurityActivity.
            PreferenceHelper.setValueBoolean(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED, true);
            // The answer and the password are both read as strings with a null default, so null
            // means the key is absent. Either one missing leads to the same screen.
            if (PreferenceHelper.getValueFromPreference(this, String.class, UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER, null) == null) {
                Intent intent = new Intent(getApplicationContext(),
                        SecurityActivity.class);
                startActivity(intent);
                this.finish();

            } else if (PreferenceHelper.getValueFromPreference(this, String.class,
                    UtilsDemo.PASSWORD, null) == null) {
                Intent intent = new Intent(getApplicationContext(),
                        SecurityActivity.class);
                startActivity(intent);
                this.finish();
            }
        } else {
            PreferenceHelper.setValueBoolean(this, PreferenceHelper.PREF_KEY_ONOFF_ENABLED,false);
        }
    }

}
