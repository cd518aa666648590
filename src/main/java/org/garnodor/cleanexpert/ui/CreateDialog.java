/*
 * Shows a dialog with a title, a text field and OK/Cancel views, and reports the user's choice to
 * one listener set through setOnReceiveDataListener. The constructor inflates the layout and
 * routes both views' clicks to onClick, which sends non-empty text to onClickOk or calls
 * onClickCancel. The listener must be set before either view is clicked, and the dialog never
 * dismisses itself, so the listener has to.
 */
package org.garnodor.cleanexpert.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.goldenprograms.filemanager.R;

public class CreateDialog extends Dialog implements
        android.view.View.OnClickListener {


    TextView cancel, title;

    EditText editText_title;

    TextView ok;

    private OnReceiveDataListener onReceiveDataListener;

    public CreateDialog(Context context) {
        super(context);

        setContentView(R.layout.createdialog);

        cancel = findViewById(R.id.d_cancel);

        title = findViewById(R.id.d_title);

        editText_title = findViewById(R.id.d_title_edit);

        ok = findViewById(R.id.d_ok);
        ok.setOnClickListener(this);

        cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d_ok:
                String str = editText_title.getText().toString();
                // Empty text is dropped with no feedback and the dialog stays open; text of only
                // spaces still passes because it is not trimmed.
                if (!str.equals("")) {
                    onReceiveDataListener.onClickOk(str);
                }

                break;

            case R.id.d_cancel:
                onReceiveDataListener.onClickCancel();
                break;

        }

    }

    /**
     * Lets callers set the heading text of the inflated layout.
     */
    public TextView getTitle() {
        return title;
    }


    public interface OnReceiveDataListener {
        void onClickOk(String str);

        void onClickCancel();
    }

    public void setOnReceiveDataListener(OnReceiveDataListener onReceiveDataListener) {
        this.onReceiveDataListener = onReceiveDataListener;
    }
}
