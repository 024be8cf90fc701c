/*
 * Shows a message dialog in the write_off_shell theme with a single close button. setText only
 * stores the message, and onCreate copies it into tv_context once, so setText must be called
 * before the dialog is first shown. btn_close dismisses the dialog.
 */
package com.cysalio.hicoupon.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysalio.hicoupon.R;

public class WriteOffShellsDialog extends Dialog implements View.OnClickListener{
    private TextView content;
    private Button close;

    public WriteOffShellsDialog(Context context) {
        super(context, R.style.write_off_shell);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_off_shells);
        content = (TextView) this.findViewById(R.id.tv_context);
        close = (Button) this.findViewById(R.id.btn_close);
        content.setText(text);
        close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_close:
                dismiss();
                break;
        }
    }
    /**
     * Stays null until setText is called; TextView shows a null text as empty.
     */
    private String text;
    public void setText(String text){
        this.text = text;
    }
}
