/*
 * Collects the bank card number and issuing bank for a withdrawal whose holder name, pay type and
 * amount come in as launch extras. Commit stays disabled until the trimmed card text is longer
 * than 15 characters. On commit the number must pass CheckBankNumberUtil.luhmCheck and a bank must
 * have been picked before a 6-digit password popup appears. The password is MD5-hashed and posted
 * with the other fields to the "withDraw" call. On success, onNetFinished returns the new balance
 * and withdrawable values to the caller and finishes.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.fenvonex.calvalio.customer.utils.CheckBankNumberUtil;
import com.fenvonex.calvalio.customer.utils.EditUtil;
import com.fenvonex.calvalio.customer.utils.WalletTokenUtil;
import com.fenvonex.calvalio.customer.wigdet.WithdrawalsPopu;
import com.bravobex.studio.util.Encrypt;
import com.evrira.net.IDataParser;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDActivity;

import java.util.HashMap;

import org.codehaus.jackson.JsonNode;

public class WalletWithdrawalsBankNextActivity extends GDActivity implements TextWatcher {
    /**
     * Both constants are 1 but never collide: BANKNAME is a request code for
     * startActivityForResult, and NET_REQ_WITHDRAWALS is a task id for addTask and onNetFinished.
     */
    private static final int BANKNAME = 1;
    private static final int NET_REQ_WITHDRAWALS = 1;

    private LinearLayout bankNameContainer;//银行容器
    private Button commitBtn;//提交

    private EditText bankCardEdit;//银行卡号
    private TextView bankNameText;//银行卡名称
    private TextView userNameText;//用户姓名

    private String trueName;//用户名
    /**
     * Stays null until the bank picker returns RESULT_OK, and the commit check refuses to go on
     * while it is empty.
     */
    private String bankId;//银行编码
    private String amount ;//提现金额
    private String payType;//支付方式。
    /**
     * The extra keys must match the ones initView reads back.
     */
    public static Intent getIntent(Context context, String trueName, String payType ,String amount) {
        Intent intent = new Intent(context, WalletWithdrawalsBankNextActivity.class);
        intent.putExtra("trueName", trueName);
        intent.putExtra("payType", payType);
        intent.putExtra("amount", amount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.vg_withdraw_next);
        setTitle("提现");
        initView();
        setListener();
        // A wallet token is requested only when none is cached, because withdrawables builds its
        // token from mApp.mUserInfo.walletToken.
        if (TextUtils.isEmpty(mApp.mUserInfo.walletToken)) {
            getWalletToken(1);
        }
    }

    private void initView(){
        trueName = getIntent().getStringExtra("trueName");
        payType = getIntent().getStringExtra("payType");
        amount = getIntent().getStringExtra("amount");

        userNameText = (TextView) findViewById(R.id.user_name);
        bankCardEdit = (EditText) findViewById(R.id.bank_card_edit);
        bankNameText = (TextView) findViewById(R.id.bank_name);
        bankNameContainer = (LinearLayout) findViewById(R.id.bank_name_container);
        commitBtn = (Button) findViewById(R.id.wallet_commit_btn);
        // Starts disabled, and judgePass enables it once enough characters are typed.
        commitBtn.setEnabled(false);
        userNameText.setText(trueName);
        commitBtn.setOnClickListener(this);
        bankNameContainer.setOnClickListener(this);
    }

    private void setListener() {
        bankCardEdit.addTextChangedListener(this);
    }

    /**
     * Enables commit only for a trimmed length of 16 or more: 15 digits keep it disabled and 16
     * enable it. Digits are not checked here, since the Luhn check runs on commit.
     */
    private void judgePass(String content) {
        if (TextUtils.isEmpty(content) || !(content.length() > 15)) {
            commitBtn.setEnabled(false);
        } else {
            commitBtn.setEnabled(true);
        }
    }

    @Override
    public synchronized boolean onEvent(int id) {
        switch (id) {
            case R.id.wallet_commit_btn:
                EditUtil.hideMethod(this,bankCardEdit);
               // Any result other than the string "true" is treated as an error message and shown
               // as a toast, which stops the commit.
               String state = CheckBankNumberUtil.luhmCheck(bankCardEdit.getText().toString().trim());
               if(!"true".equals(state)){
                   showToast(state);
                   break;
               }
                // Both the bank code from the picker and the displayed bank name must be non-empty
                // before the password popup is shown.
                if (!TextUtils.isEmpty(bankId) && !TextUtils.isEmpty(bankNameText.getText().toString().trim())) {
                    showKeyBoard();
                }else{
                    showToast("请选择开户行");
                }
                break;
            case R.id.bank_name_container:
                // The BANKNAME request code is matched in onActivityResult to take the picked
                // bank.
                startActivityForResult(WalletBackedBankActivity.getIntent(this), BANKNAME);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker or a null intent leaves the earlier bankId and bank name in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case BANKNAME:
                    if (intent != null) {
                        bankId = intent.getStringExtra("bankId");
                        bankNameText.setText(intent.getStringExtra("bankName"));
                    }
                    break;
            }
        }
    }

    public void showKeyBoard() {
        WithdrawalsPopu numInput = WithdrawalsPopu.getInstance(this, new WithdrawalsPopu.OnWithdrawalsClickListener() {
            @Override
            public void onWithdrawalsClick(String pass) {
                // Only a password of exactly 6 characters triggers the request; anything else
                // makes the callback do nothing. The card number is read again at this point, so
                // the text current when the password is entered is what gets sent.
                if (!TextUtils.isEmpty(pass) && pass.length() == 6) {
                   withdrawables(pass,bankCardEdit.getText().toString().trim(), bankId,amount,trueName);
                }
            }
        });
        numInput.setData();
        numInput.show();
    }


    private void withdrawables(final String passWord, final String cardId, final String bankCode, final String amount, final String realName) {
        // Runs as task NET_REQ_WITHDRAWALS, whose result is handled by onNetFinished.
        addTask(NET_REQ_WITHDRAWALS, mNetworkManager.new NetRequireRunner() {

            @Override
            public Object onNetRequire(ResponseResult ret) {
                Object result = null;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("cardId", cardId);
                    params.put("bankCode", bankCode);
                    params.put("amount", amount);
                    params.put("realName", realName);
                    params.put("p3_accno", mApp.mUserInfo.accno);
                    // The password goes out only as its MD5 hash, never as the typed text.
                    params.put("password", Encrypt.md5(passWord));
                    params.put("payType", payType);
                    // The request token is derived from the user code and the cached wallet token.
                    params.put("token", WalletTokenUtil.getToken(mApp.mUserInfo.userCode, mApp.mUserInfo.walletToken));
                    params.put("wallte_key", "wallte_vallue");
                    WebServiceController sc = (WebServiceController) mApp.getWebServiceController("demo");

                    // The parser returns the raw JSON node, which onNetFinished casts back to
                    // JsonNode on success.
                    result = sc.commit("withDraw", params, false, new IDataParser() {
                        @Override
                        public Object parse(String strHashCode, JsonNode jsonObject) {
                            return jsonObject;
                        }
                    });

                } catch (Exception e) {
                    // On any exception the method returns null instead of a parsed result.
                    e.printStackTrace();
                }
                return result;
            }
        });
    }


    @Override
    public void onNetFinished(int taskId, int subId, ResponseResult ret) {
        switch (taskId) {
            case NET_REQ_WITHDRAWALS:
                // Code 0 is success, code 9 opens the token error dialog, and every other code
                // shows the server message.
                if (ret.code == 0) {
                    showToast("提现申请成功");
                    JsonNode node = (JsonNode) ret.mContent;
                    // path(...).asText() gives empty text instead of throwing when a field is
                    // absent, so missing values come back as empty extras.
                    String residualAmount = node.path("balance").asText();
                    String withdrawable = node.path("withdrawable").asText();
                    Intent data = new Intent();
                    data.putExtra("residual_amount",residualAmount);
                    data.putExtra("withdrawable",withdrawable);
                    // The caller reads the residual_amount and withdrawable extras from this
                    // result.
                    setResult(RESULT_OK,data);
                    this.finish();
                } else if (ret.code == 9) {
                    showTokenErrorDialog(this, ret.msg);
                } else {
                    showToast(ret.msg);
                }
                break;

            // On success this stores the returned token in mApp.mUserInfo.walletToken, where later
            // withdrawals read it.
            case 994:
                if (ret.code == 0) {
                    JsonNode node = (JsonNode) ret.mContent;
                    String token = node.path("token").asText();
                    mApp.mUserInfo.walletToken = token;
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Every edit re-evaluates the commit button against the trimmed text.
            judgePass(s.toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
