/*
 * The device abilities screen's view and presenter (XMDevAbilityActivity, XMDevAbilityPresenter).
 */
package com.xm.activity.device.devset.ability.contract;

import android.app.Activity;

import com.xm.activity.device.devset.ability.data.AbilityInfo;

public interface XMDevAbilityContract {
    /**
     * The view learns only whether the update succeeded, and gives the presenter its Activity
     * through getActivity.
     */
    interface IXMDevAbilityView {
        void onUpdateDevAbilityResult(boolean success);

        Activity getActivity();
    }

    interface IXMDevAbilityPresenter {
        void setDevId(String devId);

        /**
         * The abilities are read like a list, a count and then one AbilityInfo per position.
         */
        int getAbilityCount();

        AbilityInfo getAbility(int position);

        void updateDevAbility();
    }
}
