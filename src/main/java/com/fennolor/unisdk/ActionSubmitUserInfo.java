/*
 * Turns the "submitUserInfo" custom action into an SDK user-info submission. onAction schedules
 * the work on the activity's UI thread and returns "" at once, so the caller never learns the
 * outcome. The runnable maps the "type" parameter to an SDK event type, copies the role fields
 * from params into a UserInfo and calls submitUserInfo with an empty completion callback.
 */
package com.fennolor.unisdk;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class ActionSubmitUserInfo implements ActionImplement {

    /**
     * Maps "login", "createRole" and "levelUp" to SDK types; a null or empty type defaults to
     * LOGIN, and any other text returns null.
     */
    final SDKBase.UserInfoType getUserInfoType(String type) {
        if (type == null || type.equals("")) {
            System.out.print("submitUserInfo:Type is empty, default with LOGIN");
            return SDKBase.UserInfoType.LOGIN;
        }
        if (type.equals("login"))
            return SDKBase.UserInfoType.LOGIN;

        if (type.equals("createRole"))
            return SDKBase.UserInfoType.CREATE_ROLE;

        if (type.equals("levelUp"))
            return SDKBase.UserInfoType.ROLE_LEVEL_CHANGE;

        return null;
    }

    public String getActionName() {
        return "submitUserInfo";
    }

    @Override
    public String onAction(final SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, final HashMap params, SDKInterface.CustomActionCallBack callback) {
        // base and params are final because the anonymous runnable reads them later, on the UI
        // thread.
        SDKBase.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String typename = (String) params.get("type");
                    SDKBase.UserInfoType type = getUserInfoType(typename);

                    if (type != null) {
                        UserInfo info = new UserInfo();
                        info.setLv((String) params.get("level"));
                        info.setRoleId((String) params.get("roleId"));
                        info.setRoleName((String) params.get("roleName"));
                        // zoneId must be a decimal integer string; otherwise Integer.parseInt
                        // throws inside the runnable.
                        info.setZoneId(Integer.parseInt((String) params.get("zoneId")));
                        info.setZoneName((String) params.get("zoneName"));
                        base.submitUserInfo(type, info, new SDKInterface.CompleteCallBack() {
                            public void onComplete() {

                            }
                        });
                    } else {
                        Log.e("ActionSubmitUserInfo", "the [" + typename + "] type is not supported");
                    }
                }
            });

        return "";
    }
}
