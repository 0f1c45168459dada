/*
 * Contract for adding a device to a router by QR code: start returns the code image, stop ends it,
 * and the view gets the result.
 */
package com.xm.activity.device.router.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.manager.db.XMDevInfo;

public interface SetDevToRouterByQrCodeContract {
    interface ISetDevToRouterByQrCodeView {
        Context getContext();

        void onSetDevToRouterResult(boolean result, XMDevInfo devInfo);
    }

    interface ISetDevToRouterByQrCodePresenter {
        Bitmap startSetDevToRouterByQrCode();

        void stopSetDevToRouterByQrCode();
    }
}
