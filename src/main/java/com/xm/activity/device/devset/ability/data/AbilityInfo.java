/*
 * Holds one device capability flag: the name of the group it comes from, the flag's own name, and
 * whether it is on, as the ability presenter fills it from the device reply.
 */
package com.xm.activity.device.devset.ability.data;

public class AbilityInfo {
    private boolean enable;
    private String parentName;
    private String childName;

    public String getChildName() {
        return childName;
    }

    public String getParentName() {
        return parentName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
