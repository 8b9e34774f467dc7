/*
 * Decides where the app starts. An activated user goes straight to OverviewActivity, and a user
 * who already accepted the terms goes to Activation. Anyone else sees a checkbox that enables the
 * continue button. Pressing continue records acceptance and opens Activation.
 */
package in.welratec.ptrack.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import in.welratec.ptrack.R;
import in.welratec.ptrack.extra.SessionHelper;
import in.welratec.ptrack.widget.BaseActivity;

public class StartUpPage extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button btnContinue;
    /**
     * A local SessionHelper is used for the terms state, while the activation check goes through
     * getHelper() from BaseActivity.
     */
    private SessionHelper helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        helper = new SessionHelper(this);
        AppCompatCheckBox chAgree = findViewById(R.id.chk_agree);
        chAgree.setOnCheckedChangeListener(this);
        btnContinue = findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(this);
        // finish() before startActivity removes this page from the back stack, so pressing back
        // from the next screen does not return here.
        if (getHelper().isUserActivated()) {
            finish();
            startActivity(new Intent(this, OverviewActivity.class));
        } else {
            if (helper.isAgreeTerm()) {
                finish();
                startActivity(new Intent(this, Activation.class));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the continue button uses this listener, so a click means the terms were accepted.
        // Saving this first lets isAgreeTerm skip this page on the next launch.
        helper.setTermStatus();
        finish();
        startActivity(new Intent(this, Activation.class));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Continue is usable only while the agree box is checked.
        if (isChecked) {
            btnContinue.setEnabled(true);
        } else {
            btnContinue.setEnabled(false);
        }
    }
}
