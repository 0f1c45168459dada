/*
 * Base presenter: takes its manager from getManager when built, keeps the device id its screen
 * works on and the last lifecycle state the screen reported.
 */
package com.xm.activity.base;

import com.manager.base.BaseManager;

public abstract class XMBasePresenter<M extends BaseManager> {
    public enum LIFE_CYCLE {CREATE, START, STOP, DESTROY}

    protected M manager;
    protected LIFE_CYCLE lifeCycle;
    private String devId;

    public XMBasePresenter() {
        manager = getManager();
    }

    protected abstract M getManager();

    public void setLifeCycle(LIFE_CYCLE lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
