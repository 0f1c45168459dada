/*
 * Fetches the device's "SystemFunction" configuration and turns it into a flat list of AbilityInfo
 * entries, sorted by child name, which a list view reads by position. setDevId must be called
 * before updateDevAbility, because it creates the config manager that the request goes through. On
 * success the JSON is parsed into a SystemFunctionBean. Each readable, non-null declared field of
 * the bean is treated as a group object, and each public field of a group becomes one boolean
 * entry. A password error opens a password dialog that re-sends the request; any other error shows
 * a failure prompt with the error id.
 */
package com.xm.activity.device.devset.ability.presenter;

import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.manager.device.config.PwdErrorManager;
import com.xm.activity.base.XMBasePresenter;
import com.xm.activity.device.devset.ability.contract.XMDevAbilityContract;
import com.xm.activity.device.devset.ability.data.AbilityInfo;
import com.xm.ui.dialog.XMPromptDlg;

import demo.xm.com.libxmfunsdk.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XMDevAbilityPresenter extends XMBasePresenter<DeviceManager>
                                    implements XMDevAbilityContract.IXMDevAbilityPresenter {

    private XMDevAbilityContract.IXMDevAbilityView view;
    /**
     * Filled only by updateDevAbility's success callback; the adapter reads it through
     * getAbilityCount and getAbility.
     */
    private List<AbilityInfo> abilities;
    private SystemFunctionBean systemFunction;
    /**
     * Created in setDevId for the current device; updateDevAbility sends its request through it.
     */
    private DevConfigManager devConfigManager;

    public XMDevAbilityPresenter(XMDevAbilityContract.IXMDevAbilityView view) {
        this.view = view;
        abilities = new ArrayList<AbilityInfo>();
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    @Override
    public int getAbilityCount() {
        return null == abilities ? 0 : abilities.size();
    }

    @Override
    public AbilityInfo getAbility(int position) {
        // Positions at or past the end yield null, which the adapter's bind step skips.
        if (null == abilities || position >= abilities.size()) {
            return null;
        }
        return abilities.get(position);
    }

    @Override
    public void setDevId(String devId) {
        super.setDevId(devId);
        devConfigManager = manager.getDevConfigManager(devId);
    }

    @Override
    public void updateDevAbility() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                // The view hides its wait dialog whatever the error.
                view.onUpdateDevAbilityResult(false);
                // The code handles -11301 with the password dialog, built from the device's stored
                // info, and reruns updateDevAbility when the user resubmits.
                if (errorId == -11301) {
                    XMDevInfo devInfo = DevDataCenter.getInstance().getDevInfo(getDevId());
                    // If the device info or its SDB info is missing, nothing is shown for this
                    // error.
                    if (null != devInfo) {
                        SDBDeviceInfo sdbDevInfo = devInfo.getSdbDevInfo();
                        if (null != sdbDevInfo) {
                            XMPromptDlg.onShowPasswordErrorDialog(view.getActivity(), sdbDevInfo, msgId, new PwdErrorManager.OnRepeatSendMsgListener() {
                                @Override
                                public void onSendMsg(int msgId) {
                                    updateDevAbility();
                                }
                            });
                        }
                    }
                } else {
                    // For error id 5, for example, the prompt is the localized failure text
                    // followed by ":5".
                    String errStr = view.getActivity().getString(R.string.libfunsdk_operation_failed) + ":" + errorId;
                    XMPromptDlg.onShow(view.getActivity(), errStr, null);
                }
            }

            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                String strJson = (String) result;
                // A null or empty reply, or JSON that fails to parse, leaves the list unchanged
                // and does not notify the view.
                if (!StringUtils.isStringNULL(strJson)) {
                    HandleConfigData<SystemFunctionBean> msgData = new HandleConfigData<SystemFunctionBean>();
                    if (msgData.getDataObj(strJson, SystemFunctionBean.class)) {
                        systemFunction = msgData.getObj();

                        Class<?> systemFunClass = systemFunction.getClass();
                        // Each declared field's value is a group object; its class simple name
                        // becomes the parent name of every flag taken from its public fields.
                        for (Field field : systemFunClass.getDeclaredFields()) {
                            try {
                                // A field that cannot be read throws IllegalAccessException, which
                                // is caught per field so the remaining fields are still scanned.
                                Object fieldVal = field.get(systemFunction);
                                if (null != fieldVal) {
                                    System.out.println("name:"+fieldVal.getClass().getSimpleName());

                                    Class<?> groupClass = fieldVal.getClass();
                                    for (Field f : groupClass.getFields()) {
                                        Object childVal = f.get(fieldVal);

                                        AbilityInfo abilityInfo = new AbilityInfo();
                                        abilityInfo.setParentName(fieldVal.getClass().getSimpleName());
                                        abilityInfo.setChildName(f.getName());
                                        // Unboxing cast: each public field of a group is expected
                                        // to hold a Boolean.
                                        abilityInfo.setEnable( (boolean) childVal);
                                        abilities.add(abilityInfo);
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sorts on child name alone, so flags from different groups interleave;
                        // the group shows separately as each row's tip.
                        Collections.sort(abilities, new Comparator<AbilityInfo>() {
                            @Override
                            public int compare(AbilityInfo o1, AbilityInfo o2) {
                                return o1.getChildName().compareTo(o2.getChildName());
                            }
                        });

                        // The activity hides its wait dialog and redraws the list on this call.
                        view.onUpdateDevAbilityResult(true);
                    }
                }
            }
        });
        // Names the config to fetch; the reply JSON is what onSuccess parses into
        // SystemFunctionBean.
        devConfigInfo.setJsonName("SystemFunction");
        devConfigInfo.setChnId(-1);
        // Uses the manager created in setDevId, so that call must come first.
        devConfigManager.getDevConfig(devConfigInfo);
    }
}
