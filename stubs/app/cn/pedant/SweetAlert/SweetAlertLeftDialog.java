// Stand-in for a SweetAlertDialog variant with left-aligned text (cn.pedant.SweetAlert.SweetAlertLeftDialog),
// which the served sweetalert library does not hold. Built on the library's SweetAlertDialog.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** A SweetAlertDialog whose content text is left-aligned and whose confirm callback gets this dialog. */
public class SweetAlertLeftDialog extends SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertLeftDialog dialog);
    }

    public SweetAlertLeftDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView content = findViewById(R.id.content_text);
        content.setGravity(Gravity.START);
    }

    @Override
    public SweetAlertLeftDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertLeftDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public SweetAlertLeftDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public SweetAlertLeftDialog setConfirmClickListener(final OnSweetClickListener listener) {
        super.setConfirmClickListener(dialog -> listener.onClick(this));
        return this;
    }
}
