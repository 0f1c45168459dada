/*
 * Screen that shows the QR code from SetDevToRouterByQrCodePresenter for a device to scan, and
 * toasts whether the device joined the router. onCreate finds the views, wires the back button,
 * then asks the presenter to start and display the code. A null bitmap shows the failure toast at
 * once, and later outcomes arrive through onSetDevToRouterResult. Leaving the screen stops the
 * process.
 */
package com.xm.activity.device.router.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.manager.db.XMDevInfo;
import com.xm.activity.base.XMBaseActivity;
import com.xm.activity.device.router.contract.SetDevToRouterByQrCodeContract;
import com.xm.activity.device.router.presenter.SetDevToRouterByQrCodePresenter;
import com.xm.ui.widget.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

public class SetDevToRouterByQrCodeActivity extends XMBaseActivity<SetDevToRouterByQrCodePresenter> implements SetDevToRouterByQrCodeContract.ISetDevToRouterByQrCodeView {

    private XTitleBar titleBar;
    private ImageView qrImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funsdk_xm_activity_dev_to_router_by_qr_code);

        // findViews must run first, since both of the following steps use titleBar and
        // qrImageView.
        findViews();

        setupTitleBar();

        showQrCode();
    }

    private void showQrCode() {
        // Starting the process and getting the image happen in one call; null means no code could
        // be built.
        Bitmap bitmap = presenter.startSetDevToRouterByQrCode();
        if (bitmap != null){
            qrImageView.setImageBitmap(bitmap);
        } else {
            showToast(getString(R.string.libfunsdk_set_dev_to_router_f), Toast.LENGTH_LONG);
        }
    }

    private void setupTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // The back arrow only finishes the activity.
                finish();
            }
        });
    }

    private void findViews() {
        titleBar = findViewById(R.id.xb_set_dev_to_router);
        qrImageView = findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends the process, so no device reports to a screen that is gone.
        presenter.stopSetDevToRouterByQrCode();
    }

    @Override
    public void onSetDevToRouterResult(boolean result, XMDevInfo devInfo) {
        // True means the device was added; false comes from a negative setup state.
        if (result){
            showToast((getString(R.string.libfunsdk_set_dev_to_router_s)), Toast.LENGTH_LONG);
        } else {
            showToast(getString(R.string.libfunsdk_set_dev_to_router_f), Toast.LENGTH_LONG);
        }
    }

    @Override
    public SetDevToRouterByQrCodePresenter getPresenter() {
        // Each call creates a presenter bound to this activity.
        return new SetDevToRouterByQrCodePresenter(this);
    }

    @Override
    public Context getContext() {
        // Supplies the context the presenter uses to get its XMWifiManager instance.
        return this;
    }
}
