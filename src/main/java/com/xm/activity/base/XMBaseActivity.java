/*
 * Base activity, the twin of XMBaseFragment: holds the presenter from getPresenter (or a placeholder
 * without manager), hands it the "devId" extra and each lifecycle step, and shows the wait dialog,
 * toasts and starts of other screens through APP, the latter with the presenter's devId. The back
 * arrow of a title bar finishes it.
 */
package com.xm.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.manager.base.BaseManager;
import com.utils.XUtils;
import com.xm.ui.base.APP;
import com.xm.ui.widget.XTitleBar;

public abstract class XMBaseActivity<T extends XMBasePresenter> extends FragmentActivity implements XTitleBar.OnLeftClickListener {
    protected int screenWidth;
    protected T presenter;

    public abstract T getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.SetCurActive(this);
        screenWidth = XUtils.getScreenWidth(this);
        presenter = getPresenter();
        if (presenter == null) {
            presenter = (T) new XMBasePresenter() {
                @Override
                protected BaseManager getManager() {
                    return null;
                }
            };
        }
        presenter.setDevId(getIntent().getStringExtra("devId"));
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.SetCurActive(this);
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.setLifeCycle(XMBasePresenter.LIFE_CYCLE.DESTROY);
    }

    @Override
    public void onLeftclick() {
        finish();
    }

    public void showWaitDialog() {
        APP.ShowWait();
    }

    public void hideWaitDialog() {
        APP.DismissWait();
    }

    public String translation(String key) {
        return FunSDK.TS(key);
    }

    public void showToast(String msg, int time) {
        Toast.makeText(this, msg, time).show();
    }

    public void turnToActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("devId", presenter.getDevId());
        startActivity(intent);
    }

    public void turnToActivity(Class clazz, String key, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(key, bundle);
        intent.putExtra("devId", presenter.getDevId());
        startActivity(intent);
    }
}
