/*
 * Lets the user pick a security question and type an answer before a PIN is set, storing both
 * through PreferenceHelper. If the stored flag says a question is already set, it goes straight to
 * PinLockActivity with type "newpassword". Otherwise, saving a non-empty answer sets that flag and
 * opens the same screen. Leaving through the back button or the back image wipes the whole
 * preference file and returns to FirstActivity, so a half-finished setup leaves nothing stored. A
 * banner is loaded only when the network is up, starting with the Facebook unit.
 */
package org.garnodor.cleanexpert.LockActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.goldenprograms.filemanager.R;
import com.goldenprograms.filemanager.constant_value;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.garnodor.cleanexpert.ui.FirstActivity;
import org.garnodor.cleanexpert.ui.view.BannerAndFullAD;

public class SecurityActivity extends AppCompatActivity {
    String SelectedQuestion;
    Spinner spinner;
    Button btnOk, btnCancel;
    TextView txt_security_title;
    EditText edtAnswer;
    ProgressDialog progress;
    private Context mContext;
    ImageView img_back_theme;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // When BannerAndFullAD reports no network, no ad view is added to the container at all.
        if (BannerAndFullAD.isNetworkAvailable(this)) {
            RelativeLayout adContainerBanner = findViewById(R.id.bnr);
            fbBanner(adContainerBanner, this);
        }
        img_back_theme=findViewById(R.id.img_back_theme);
        img_back_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same reset as the back button: every key in the lock preference file
                // is removed before returning to FirstActivity.
                PreferenceHelper.clearPreference(getApplicationContext());
                Intent intent = new Intent(SecurityActivity.this, FirstActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mContext = this;
        // The cast unboxes the Boolean returned for Boolean.class, and the false default keeps it
        // non-null. finish() does not end onCreate, so the views and listeners below are still set
        // up for the closing activity.
        if ((boolean) PreferenceHelper.getValueFromPreference(this, Boolean.class,
                UtilsDemo.ISSECURITYQUESTIONSET, false)) {
            Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
            intent.putExtra("type", "newpassword");
            startActivity(intent);
            this.finish();

        }
        // initview must run before the listener below is attached, because it looks up btnOk, and
        // SetAdapter needs the spinner that initview finds.
        initview();
        SetAdapter();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSecurity();
            }
        });
    }
    /**
     * AdMob fallback used when the Facebook banner fails; its own failure calls fbBanner again, so
     * the two can keep swapping while both fail.
     */
    public void Banner(final RelativeLayout adLayout, final Context context, String unitID) {
        AdView adView= new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(unitID);
        AdRequest adRequest= new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adLayout.addView(adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // The container is made visible only once an ad has actually loaded.
                adLayout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                fbBanner(adLayout,context);
            }
        });
    }
    public void fbBanner(final RelativeLayout adLayout, final Context context) {
        try {
            // The unit id is trimmed before use. Any exception while building or loading the view
            // is swallowed, leaving the container without a loaded ad.
            com.facebook.ads.AdView adView= new com.facebook.ads.AdView(context, constant_value.bnr_fb.trim(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adLayout.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Banner(adLayout,context,constant_value.bnr_admob);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    adLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            adView.loadAd();
        }
        catch (Exception e)
        {

        }
    }
    private void initview() {
        progress = new ProgressDialog(this);
        spinner = findViewById(R.id.spinner1);
        txt_security_title = findViewById(R.id.txt_security_title);
        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setHint("Enter your answer");
        btnOk = findViewById(R.id.btnOk);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                // Each selection is written to preferences at once, so SetSecurity checks the
                // stored question rather than the spinner's current item.
                SelectedQuestion = parent.getItemAtPosition(position).toString().trim();
                PreferenceHelper.saveToPreference(SecurityActivity.this, UtilsDemo.LOGIN_PREFERENCE_KEY_QUESTIONS, SelectedQuestion);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void SetAdapter() {
        // The questions come from the string-array resource, and the two layouts style the closed
        // spinner and its drop-down rows.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_textview, getResources().getStringArray(R.array.array_question));
        myAdapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        spinner.setAdapter(myAdapter);
    }

    public void SetSecurity() {

        // A null result means no question was ever stored under that key, since the String branch
        // returns the null default.
        if (PreferenceHelper.getValueFromPreference(mContext, String.class, UtilsDemo.LOGIN_PREFERENCE_KEY_QUESTIONS, null) == null) {
            Toast.makeText(getApplicationContext(), "Select security question", Toast.LENGTH_SHORT).show();
        } else if (edtAnswer.getText().length() > 0) {
            PreferenceHelper.saveToPreference(mContext, UtilsDemo.LOGIN_PREFERENCE_KEY_ANSWER,
                    edtAnswer.getText().toString());
            // Setting this flag makes any later visit to this screen skip straight to
            // PinLockActivity.
            PreferenceHelper.saveToPreference(getApplicationContext(), UtilsDemo.ISSECURITYQUESTIONSET, true);
            Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
            intent.putExtra("type", "newpassword");
            startActivity(intent);
            this.finish();
        } else {
            Toast.makeText(getApplicationContext(), "Enter security answer", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity. The preference file is still wiped
        // afterwards, removing every key in it, before FirstActivity opens.
        PreferenceHelper.clearPreference(getApplicationContext());
        Intent intent = new Intent(SecurityActivity.this, FirstActivity.class);
        startActivity(intent);
        finish();
    }

}
