/*
 * Collects a phone number, asks the server for a verification code, and checks the form on the
 * device before passing the phone number, code and password to RegisterNextActivity. The parser
 * keeps the code from the server's response in mVerifyCode, and the code the user types must equal
 * it. After a successful send, a 60-second CountDownTimer greys out the resend button and detaches
 * its listener. resetGetVerifyButton restores the button. When the next screen returns any result
 * except RESULT_CANCELED, this screen reports RESULT_OK and closes.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.bravobex.studio.util.Encrypt;
import com.bravobex.studio.util.StringUtil;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import org.codehaus.jackson.JsonNode;

public class RegisterActivity extends GDActivity implements View.OnClickListener {

    /**
     * The first three values are task ids given to addTask and matched as taskId in onNetFinished.
     * ACTIVITY_REGISTER_NEXT is an activity request code matched in onActivityResult.
     */
    private final static int NET_REQ_GET_VERIFY_CODE = 1;
    private final static int NET_REQ_REGISTER = 2;
    private final static int NET_REQ_AUTO_LOGIN = 3;
    private final static int ACTIVITY_REGISTER_NEXT = 4;
    private Button register_get_verify;
    private EditText register_name, register_verify, register_password, register_password_confirm, register_invite;
    private CheckBox ib_agreement;
    private TextView tv_register_agreement;
    private Button registerButton;
    /**
     * Ticks once a second for 60000 ms. The label shows whole seconds left, so 45300 ms left shows
     * "(45)".
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            register_get_verify.setTextColor(Color.rgb(218, 216, 216));
            register_get_verify.setText("(" + millisUntilFinished / 1000 + ")秒后可重发");
            // Clearing the listener on every tick blocks another request until onFinish reattaches
            // it through resetGetVerifyButton.
            register_get_verify.setOnClickListener(null);
        }

        @Override
        public void onFinish() {
            resetGetVerifyButton();
        }

    };
    /**
     * Set only by the verify-code parser from the response's "verify" field. While it is null,
     * verify.equals(mVerifyCode) is false, so registration stops at the code check.
     */
    private String mVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarContentView(R.layout.vg_register);
        getGDActionBar().setTitle("账户注册");
        registerButton = (Button) findViewById(R.id.registerButton);
        registerButton.setOnClickListener(this);
        register_get_verify = (Button) findViewById(R.id.register_get_verify);
        register_get_verify.setOnClickListener(this);
        tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);
        tv_register_agreement.setOnClickListener(this);
        register_name = (EditText) findViewById(R.id.register_name);
        register_verify = (EditText) findViewById(R.id.register_verify);
        register_password = (EditText) findViewById(R.id.register_password);
        register_password_confirm = (EditText) findViewById(R.id.register_password_confirm);
        register_invite = (EditText) findViewById(R.id.register_invite);
        ib_agreement = (CheckBox) findViewById(R.id.ib_agreement);
        ib_agreement.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_get_verify:
                onVerifyAction();
                break;
            case R.id.registerButton:
                // Registration goes ahead only while the agreement checkbox is ticked.
                if (ib_agreement.isChecked()) {
                    onRegisterAction();
                } else {
                    Toast.makeText(this, "请查阅微歌协议", 2).show();
                }
                break;
            case R.id.tv_register_agreement:
                startActivity(WebViewNewActivity.getIntent(this,
                        "file:///android_asset/protocol.html",
                        "微歌用户协议", false));
                break;
            default:
                break;
        }
    }

    private void onVerifyAction() {
        final String ucode = register_name.getText().toString();
        if (AccountInfoActivity.isCellphone(ucode)) {
            // The runner returns the ResponseResult built by the parser. If the request throws,
            // the stack trace is printed and null is returned.
            addTask(NET_REQ_GET_VERIFY_CODE, mNetworkManager.new NetRequireRunner() {
                @Override
                public Object onNetRequire(ResponseResult result) {
                    try {
                        WebServiceController webService = (WebServiceController) RoadApp.getApplication()
                                .getWebServiceController("demo");

                        return webService.requestVerifyCode(2, ucode, true, true, new IDataParser() {

                            @Override
                            public Object parse(String strHashCode, JsonNode jsonObject) {
                                // Keeps the server-sent code so onRegisterAction can compare the
                                // typed code with it locally.
                                mVerifyCode = jsonObject.path("verify").asText();
                                ResponseResult result = new ResponseResult(0,
                                        "已发送验证码到您手机,请注意查收");
                                return result;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
        } else {
            showToast("请输入正确的手机号");
            timer.cancel();
        }
    }

    private void onRegisterAction() {
        String ucode = register_name.getText().toString();
        String verify = register_verify.getText().toString();
        String pwd = register_password.getText().toString();
        String comfirm = register_password_confirm.getText().toString();
        String invite = register_invite.getText().toString();
        // The checks run in order and stop at the first failure, so only one toast shows. For
        // example, a 5-character password with a matching confirmation gets the 6-16 message.
        if (!StringUtil.isMobile(ucode)) {
            showToast("请输入正确的手机号");
        } else if (StringUtil.isNull(verify)) {
            showToast("请输入验证码");
        } else if (!verify.equals(mVerifyCode)) {
            showToast("验证码有误，请核对");
        } else if (StringUtil.isNull(pwd)) {
            showToast("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            showToast("请输入6-16位密码");
        } else if (!pwd.equals(comfirm)) {
            showToast("两次输入的密码不一致");
        } else {
            // RegisterNextActivity.onCreate reads these extras under the same keys "ucode",
            // "verify" and "pwd".
            Intent intent = new Intent(this, RegisterNextActivity.class);
            intent.putExtra("ucode", ucode);
            intent.putExtra("verify", verify);
            intent.putExtra("pwd", pwd);
            // Started for a result so that finishing the next step also closes this screen.
            startActivityForResult(intent, ACTIVITY_REGISTER_NEXT);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than a cancel counts as the registration being completed.
        if(resultCode == RESULT_CANCELED) return;

        switch (requestCode) {
            case ACTIVITY_REGISTER_NEXT:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick touches the button after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Re-enables the orange "get code" state and reattaches the listener that onTick removed.
     */
    public void resetGetVerifyButton() {
        register_get_verify.setEnabled(true);
        register_get_verify.setTextColor(Color.rgb(255, 128, 0));
        register_get_verify.setText("获取验证码");
        register_get_verify.setOnClickListener(this);
    }


    @Override
    public void onNetFinished(int taskId, int subId, ResponseResult result) {
        super.onNetFinished(taskId, subId, result);
        switch (taskId) {
            case NET_REQ_GET_VERIFY_CODE:
                // A code of 0 matches the success result built by the parser. The countdown starts
                // only after a successful send.
                if (result.code == 0) {
                    timer.start();
                    showToast("已发送验证码到您手机");
                } else {
                    // 弹出系统错误消息
                    showToast(result.msg);
                    // 网络请求或操作失败，启用获取验证码按钮
                    timer.cancel();
                    resetGetVerifyButton();
                }
                break;
            // On success, stores the phone number and the MD5 of the password in Config as
            // auto-login credentials.
            case NET_REQ_REGISTER:
                if (result.code == 0) {
                    String ucode = register_name.getText().toString();
                    // 配置文件保存登录状态
                    String pwd = register_password.getText().toString();
                    Config.getInstance().setAutoLogin(true, ucode, Encrypt.md5(pwd));
                } else {
                    showToast(result.msg);
                }
                break;
            // Opens the success screen without checking the result, then reports RESULT_OK and
            // closes.
            case NET_REQ_AUTO_LOGIN:
                Intent intent = new Intent(this, RegisterSuccessActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
