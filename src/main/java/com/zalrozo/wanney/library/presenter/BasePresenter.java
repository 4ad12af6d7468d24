/*
 * Two-method contract that presenters implement to start and stop subscriptions.
 */
package com.zalrozo.wanney.library.presenter;

public interface BasePresenter {


 /**
  * 订阅时调用此方法
  */
 void subscribe();

 /**
  * 取消订阅时调用此方法
  */
 void unSubscribe();
}
