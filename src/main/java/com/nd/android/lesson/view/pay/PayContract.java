/*
 * Declares the callbacks a pay screen implements for PayPresenter: the loading and paying state,
 * messages, the loaded addresses and account, and the outcomes of loading, creating an order,
 * paying and the order's state afterwards. PayDialogFragment implements it and creates its
 * presenter itself.
 */
package com.nd.android.lesson.view.pay;

import android.content.Context;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.UserAccountInfo;

/** What PayPresenter tells the pay screen. */
public interface PayContract {

    interface PayView {
        void setPresenter(PayPresenter presenter);

        Context getContext();

        void showLoading();

        void hideLoading();

        void setPaying(boolean paying);

        void showMessage(String message);

        void showAddresses(AddressWrapper addresses);

        void showAccountInfo(UserAccountInfo accountInfo);

        void onLoadAccountFailed();

        void onCreateOrderFailed();

        void onPaySuccess();

        void onPayFail();

        void onPayCancel();

        void onPaying();

        void onOrderFinished();

        void onOrderUnpaid();

        void onOrderInvalid();
    }
}
