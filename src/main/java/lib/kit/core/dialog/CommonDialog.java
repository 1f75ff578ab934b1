/*
 * A confirm-style Dialog over the shared common layout. The constructor hides the image and close
 * views, shows the title and cancel button, and wires both buttons. Each setter then changes one
 * view and returns this, so calls chain from create until show().
 */
package lib.kit.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixrerel.hoori.R;

/**
 * Title, message, an optional cancel and a confirm that dismisses, set up fluently.
 */
public class CommonDialog extends Dialog {

    /**
     * Looked up once in the constructor and written by every setter, so the layout must contain
     * all four ids.
     */
    private final TextView title, message, cancel, confirm;

    private CommonDialog(Context context) {
        super(context, R.style.HuoyuiDialog);
        setContentView(R.layout.huoyui_dialog_common);
        findViewById(R.id.iv_dialog_image).setVisibility(View.GONE);
        findViewById(R.id.tv_dialog_close).setVisibility(View.GONE);
        title = findViewById(R.id.tv_dialog_title);
        title.setVisibility(View.VISIBLE);
        message = findViewById(R.id.tv_dialog_body);
        cancel = findViewById(R.id.btn_dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        // cancel() notifies any OnCancelListener before dismissing, while confirm only dismisses,
        // so a caller can tell the two buttons apart.
        cancel.setOnClickListener(v -> cancel());
        confirm = findViewById(R.id.btn_dialog_confirm);
        confirm.setOnClickListener(v -> dismiss());
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }

    public CommonDialog title(String text) {
        title.setText(text);
        return this;
    }

    public CommonDialog message(String text) {
        message.setText(text);
        return this;
    }

    public CommonDialog confirmText(String text) {
        confirm.setText(text);
        return this;
    }

    public CommonDialog cancelText(String text) {
        cancel.setText(text);
        return this;
    }

    /**
     * The size is in raw pixels, not sp, so passing 14 gives 14 physical pixels whatever the
     * screen density.
     */
    public CommonDialog messageTextSize(float px) {
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        return this;
    }

    public CommonDialog messageTextColor(int color) {
        message.setTextColor(color);
        return this;
    }

    public CommonDialog confirmTextColor(int color) {
        confirm.setTextColor(color);
        return this;
    }

    /**
     * With false, the back key no longer closes the dialog; taps outside are governed separately
     * by outsideCancelable.
     */
    public CommonDialog backCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommonDialog outsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * GONE frees the button's space in the layout; true restores the constructor's default.
     */
    public CommonDialog cancelVisible(boolean visible) {
        cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
