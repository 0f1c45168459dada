/*
 * Login screen that reads the account name and password, hands them to XMLoginPresenter when the
 * button is tapped, and acts on the presenter's result. getPresenter binds a new presenter to this
 * activity as its view. onLoginResult either shows the failure with its error id or moves on to
 * XMMainActivity.
 */
package com.xm.activity.account.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.xm.activity.account.login.contract.XMLoginContract;
import com.xm.activity.account.login.presenter.XMLoginPresenter;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.main.XMMainActivity;
import com.xm.ui.widget.BtnColorBK;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;

import demo.xm.com.libxmfunsdk.R;

public class XMLoginActivity extends XMBaseActivity<XMLoginPresenter> implements XMLoginContract.ILoginView {
    private BtnColorBK loginButton;
    private XMEditText usernameEdit;
    private XMPwdEditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null until it is.
        setContentView(R.layout.funsdk_xm_activity_login);
        initViews();
    }

    @Override
    public void onLoginResult(boolean isSuccess, int errorId) {
        if (!isSuccess) {
            // The error id is appended to the failure message so the user can see the specific
            // code.
            showToast(getString(R.string.libfunsdk_login_failed) + ":" + errorId, Toast.LENGTH_LONG);
        } else
            turnToActivity(XMMainActivity.class);
    }

    private void initViews() {
        usernameEdit = findViewById(R.id.et_account_username);
        passwordEdit = findViewById(R.id.et_account_pwd);
        loginButton = findViewById(R.id.login_page_btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields when the button is tapped, so each press sends the latest
                // input.
                presenter.loginByAccount(usernameEdit.getEditText(), passwordEdit.getEditText());
            }
        });
    }

    @Override
    public XMLoginPresenter getPresenter() {
        return new XMLoginPresenter(this);
    }
}
