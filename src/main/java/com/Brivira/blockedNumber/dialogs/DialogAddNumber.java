package com.Brivira.blockedNumber.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.Brivira.blockedNumber.R;

/**
 * Dialog for typing a name and a number by hand. The caller sets the OK button's listener and
 * reads the two fields.
 */
public class DialogAddNumber extends Dialog {

    private final EditText nameEditText;
    private final EditText numberEditText;
    private final Button buttonOk;

    public DialogAddNumber(Context context) {
        super(context);
        setTitle(R.string.input_number);
        setContentView(R.layout.dialog_add_number);
        nameEditText = (EditText) findViewById(R.id.editTextName);
        numberEditText = (EditText) findViewById(R.id.editTextPhoneNumber);
        buttonOk = (Button) findViewById(R.id.buttonOk);
    }

    public Button getButtonOk() {
        return buttonOk;
    }

    public String getName() {
        return nameEditText.getText().toString();
    }

    public String getNumber() {
        return numberEditText.getText().toString();
    }
}
