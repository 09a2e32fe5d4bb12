/*
 * A registration dialog that collects account, password, VCI, email, country, importer and dealer
 * fields and emails a four-digit verification code. onCreate inflates the layout, binds the views
 * and their click handlers, then applies button labels; show re-applies them so setter changes
 * made before showing take effect. Tapping the verify-code link checks the email, stores a new
 * code in verifyCode, mails it on a worker thread and locks the link for a 30-second countdown.
 * Callers read the trimmed field values through the getters, and can compare the typed code from
 * getVerifyCode with the sent one from getSendCode.
 */
package com.pelletro.power;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actia.mail.Email;
import com.actia.mail.EmailClient;
import com.actia.mail.EmailConfig;
import com.pelletro.power.callback.OnDialogClickListener;
import com.pelletro.power.constant.MailBoxConfig;
import com.pelletro.power.fm.common.CountrySelectDialogFragment;
import com.pelletro.power.utils.EmailValidatorStrict;

import java.security.SecureRandom;

public class RegisterDialog extends Dialog {

    private Button negtiveBn;
    private Button positiveBn;
    private ImageView close;
    private TextView account_input;
    private TextView password_input;
    private TextView confirm_password_input;
    private TextView vci_input;
    private TextView email_input;
    private TextView code_input;
    private TextView tv_getverifycode;
    private TextView countryTv;
    private TextView importersTv;
    private TextView dealersTv;
    private Button btSelect;

    /**
     * Holds the most recently generated code and stays null until the first send. Each tap
     * overwrites it, so a code emailed earlier no longer matches getSendCode.
     */
    private String verifyCode;

    private String positive;
    private String negtive;
    private int imageResId = -1;
    /**
     * When true, refreshView hides the negative button so only the positive one remains.
     */
    private boolean isSingle = false;
    private boolean isShow = false;

    /**
     * If this is null, both bottom buttons do nothing; the close icon still dismisses the dialog.
     */
    public OnClickBottomListener onClickBottomListener;

    public RegisterDialog(Context context) {
        super(context, R.style.CustomDialog);
    }


    /**
     * setContentView must run before initView, because findViewById returns null until the layout
     * is inflated.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_dialog_layout);
        // Touching outside does not dismiss the dialog; only the close icon or whatever the
        // listener does will close it.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here, so closing after a positive click is
                // left to the listener.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * A null or empty custom label falls back to the sure or cancel string resource.
     */
    private void refreshView() {

        if (!TextUtils.isEmpty(positive))
            positiveBn.setText(positive);
        else
            positiveBn.setText(R.string.sure);

        if (!TextUtils.isEmpty(negtive))
            negtiveBn.setText(negtive);
        else
            negtiveBn.setText(R.string.cancel);

        if (isSingle)
            negtiveBn.setVisibility(View.GONE);
        else
            negtiveBn.setVisibility(View.VISIBLE);

    }

    /**
     * On the first call, super.show triggers onCreate, which already calls refreshView. This
     * second call makes later setPositive, setNegtive or setSingle changes visible when the dialog
     * is shown again.
     */
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        close = findViewById(R.id.close);
        account_input = findViewById(R.id.account_input);
        password_input = findViewById(R.id.password_input);
        confirm_password_input = findViewById(R.id.confirm_password_input);
        vci_input = findViewById(R.id.vci_input);
        email_input = findViewById(R.id.email_input);
        code_input = findViewById(R.id.code_input);
        countryTv = findViewById(R.id.countryET);
        importersTv = findViewById(R.id.importersET);
        dealersTv = findViewById(R.id.dealersET);

        btSelect = findViewById(R.id.btSelect);
        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a country picker; confirm writes the chosen string into countryTv, and
                // cancel leaves the current text unchanged.
                CountrySelectDialogFragment dialog = new CountrySelectDialogFragment(getContext());
                dialog.setOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm(String selectedCthDist) {

                        countryTv.setText(selectedCthDist);
                    }
                });
                dialog.show();
            }
        });
        tv_getverifycode = findViewById(R.id.tv_getverifycode);
        tv_getverifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email is read once, at tap time, and this trimmed local copy is what the
                // worker thread sends to.
                String email = getEmail();
                if (email == null || email.length() <= 0) {
                    android.widget.Toast.makeText(getContext(), R.string.input_email, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!EmailValidatorStrict.isValid(email)) {
                    android.widget.Toast.makeText(getContext(), R.string.input_vaild_email, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The code is stored before the thread starts, so getSendCode returns it at once,
                // whether or not the mail is later delivered.
                verifyCode = generateCode4();

                // The mail send runs on a separate thread so the network call stays off the main
                // thread. Its outcome is not observed here, and the countdown starts regardless.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendVerifyCode2Email(email, verifyCode);
                    }
                }).start();
                countDownTimer();
            }
        });
    }

    public RegisterDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getImporters() {
        return importersTv.getText().toString().trim();
    }

    public String getCountry() {
        return countryTv.getText().toString().trim();
    }

    public String getDealers() {
        return dealersTv.getText().toString().trim();
    }

    public String getAccout() {
        return account_input.getText().toString().trim();
    }

    public String getPassword() {
        return password_input.getText().toString().trim();

    }

    public String getComfirPassword() {
        return confirm_password_input.getText().toString().trim();

    }

    public String getVicNumber() {
        return vci_input.getText().toString().trim();

    }

    public String getEmail() {
        return email_input.getText().toString().trim();

    }

    public String getPositive() {
        return positive;
    }

    public RegisterDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    /**
     * Returns the code that was generated and emailed, not the user's input; it is null if no code
     * was requested.
     */
    public String getSendCode() {

        return verifyCode;
    }

    /**
     * Returns what the user typed into the code field, trimmed, for comparison with getSendCode.
     */
    public String getVerifyCode() {

        return code_input.getText().toString().trim();
    }

    public String getNegtive() {
        return negtive;
    }

    public RegisterDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public RegisterDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public RegisterDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public interface OnClickBottomListener {
        public void onPositiveClick();

        public void onNegtiveClick();
    }

    /**
     * Disables the link for 30000 ms, updating it every 1000 ms. Integer division turns 29500 ms
     * remaining into "29" in the countdown format, and onFinish restores the send label and
     * clickability so another code can be requested.
     */
    private void countDownTimer() {
        tv_getverifycode.setClickable(false);
        final String formatStr = getContext().getString(R.string.countdown);
        CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getverifycode.setText(String.format(formatStr, (millisUntilFinished / 1000) + ""));
            }

            @Override
            public void onFinish() {
                tv_getverifycode.setText(R.string.send_code);
                tv_getverifycode.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * nextInt(9000) yields 0 to 8999; adding 1000 gives 1000 to 9999, so the result is always four
     * digits with no leading zero.
     */
    public String generateCode4() {
        SecureRandom rand = new SecureRandom();
        int index = rand.nextInt(9000) + 1000;
        return Integer.toString(index);
    }


    /**
     * Runs on the worker thread started from the verify-code click. It builds the SMTP settings
     * from MailBoxConfig constants and formats the code into the verify_email_txt resource as the
     * body.
     */
    private void sendVerifyCode2Email(String toAddress, String code) {
        EmailConfig config = new EmailConfig();
        config.setMailServerHost(MailBoxConfig.mailServerHost);
        config.setMailServerPort(MailBoxConfig.mailServerPort);
        config.setFromAddress(MailBoxConfig.fromAddress);
        config.setPassword(MailBoxConfig.password);
        config.setValidate(MailBoxConfig.validate);
        EmailClient client = new EmailClient(config);
        Email email = new Email();
        email.setToAddress(toAddress);
        email.setSubject(getContext().getString(R.string.verify_subject));
        email.setContent(String.format(getContext().getString(R.string.verify_email_txt), code));

        // Sends the message as plain text with the subject and body built above.
        client.sendTextMail(email);
    }
}
