/*
 * A message object that carries a request code, optional text fields, an attached view and one
 * untyped data payload.
 */
package com.zalrozo.wanney.we_here.view.entity;

import android.view.View;

public class ZEventEntity {
    private Object data;
    public int requestCode;
    private  View view;

    public String msg , type ;

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public ZEventEntity(){}
    public ZEventEntity(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Unchecked cast: a mismatched type throws ClassCastException where the caller assigns the
     * result.
     */
    public <T> T getData() {
        return (T) data;
    }
}
