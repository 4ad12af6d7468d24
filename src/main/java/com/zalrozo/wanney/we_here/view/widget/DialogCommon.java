/*
 * Dialog with a content text and two buttons that reports the user's choice as a string through
 * DialogUtils.OnResult. The constructor inflates dialog_common and sends clicks on both buttons to
 * onClick, which dismisses the dialog and then passes "11111" for resume or "22222" for new.
 * setContent stores the text and sets it on tvContent. show centres the window and widens it to
 * 80% of the display width.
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

/**
 * Asked when a roll call is already running: resume it (onResult("11111")) or start a new one
 * (onResult("22222")). setContent names the roll call.
 */
public class DialogCommon extends Dialog implements View.OnClickListener {

    /**
     * These exact strings reach onResult, so a listener has to compare against them to tell the
     * two buttons apart.
     */
    private static final String RESULT_RESUME = "11111";
    private static final String RESULT_NEW = "22222";

    private final Activity mContext;
    private final View rootView;
    protected TextView tvContent;
    protected Button btnNew;
    protected Button btnResume;
    protected DialogUtils.OnResult onResult;

    private String content;

    @Override
    public void show() {
        // The window attributes are changed after super.show(), so they apply to the window now on
        // screen. On a 1080-pixel-wide display the dialog becomes (int)(1080*0.8) = 864 pixels
        // wide.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager m = mContext.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        window.setAttributes(p);
    }

    public DialogCommon(Activity context, DialogUtils.OnResult result) {
        super(context, R.style.DialogThemeNoTitle);
        mContext = context;
        onResult = result;
        // Inflated with no parent, so the layout params of dialog_common's root element are not
        // applied; setContentView gives the view the dialog's own params.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
        setContentView(rootView);
        initView();
    }

    public void setContent(String content) {
        this.content = content;
        if (tvContent != null)
            tvContent.setText(content);
    }

    private void initView() {
        tvContent = rootView.findViewById(R.id.dialog_common_tv_content);
        if (content != null)
            tvContent.setText(content);
        btnNew = rootView.findViewById(R.id.dialog_common_btn_new);
        btnNew.setOnClickListener(this);
        btnResume = rootView.findViewById(R.id.dialog_common_btn_resume);
        btnResume.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_btn_resume:
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog or screen finds this one already closed.
                dismiss();
                // With a null listener the button only closes the dialog.
                if (onResult != null)
                    onResult.onResult(RESULT_RESUME);
                break;
            case R.id.dialog_common_btn_new:
                dismiss();
                if (onResult != null)
                    onResult.onResult(RESULT_NEW);
                break;
        }
    }
}
