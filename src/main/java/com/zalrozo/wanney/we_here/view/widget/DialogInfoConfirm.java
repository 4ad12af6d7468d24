/*
 * Modal confirm dialog with a warning line, a content line, and cancel and confirm buttons. Both
 * constructors inflate the same layout, set it as content and resolve the views in initView.
 * Cancel only dismisses the dialog. Confirm dismisses it and then hands the current title to
 * onResult. show widens the window to 80 percent of the display width after the base class shows
 * it.
 */
package com.zalrozo.wanney.we_here.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalrozo.wanney.we_here.R;

public class DialogInfoConfirm extends Dialog implements View.OnClickListener {

    private final Activity mContext;
    private final View rootView;
    protected TextView tvWarning;
    protected TextView tvContent;
    protected Button btnCancel;
    protected Button btnConfirm;
    /**
     * Set only by the two-argument constructor; without it, confirm just closes the dialog.
     */
    protected DialogUtils.OnResult onResult;

    private String warning;
    private String title;

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager m = mContext.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        // The width is a fraction of the display width, cast down: a 1080 px display gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);
    }

    public DialogInfoConfirm(Activity context) {
        super(context, R.style.DialogThemeNoTitle);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_info, null);
        setContentView(rootView);
        initView();
    }

    public DialogInfoConfirm(Activity context,DialogUtils.OnResult result){
        super(context, R.style.DialogThemeNoTitle);
        mContext = context;
        onResult = result;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_info, null);
        setContentView(rootView);
        initView();
    }

    /**
     * The value is kept in a field for initView, and the text view is updated directly once it
     * exists.
     */
    public void setWarning(String warning){
        this.warning = warning;
        if (tvWarning != null)
            tvWarning.setText(warning);
    }

    /**
     * This title is also what confirm passes to onResult, so it is null if setTitle was never
     * called.
     */
    public void setTitle(String title){
        this.title = title;
        if (tvContent != null)
            tvContent.setText(title);
    }

    private void initView(){
        tvWarning = rootView.findViewById(R.id.dialog_info_tv_warning);
        tvContent = rootView.findViewById(R.id.dialog_info_tv_content);
        if (warning != null)
            tvWarning.setText(warning);
        if (title != null)
            tvContent.setText(title);
        btnCancel = rootView.findViewById(R.id.dialog_info_btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = rootView.findViewById(R.id.dialog_info_btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_info_btn_cancel:
                dismiss();
                break;
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closed.
            case R.id.dialog_info_btn_confirm:
                dismiss();
                if (onResult != null)
                    onResult.onResult(title);
                break;
        }
    }
}
