/*
 * Dispatches custom actions by name to ActionImplement objects. onCustomAction keeps one lazily
 * created instance per action name in a static map. The first request for a name builds it through
 * createActionImplement and caches it only if its getActionName matches, and later requests reuse
 * the cached instance. The result of onAction is returned, or null when no implementation fits.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 按action名称分发到对应的ActionImplement
 */
public class UnisdkInterfacePlugin {
    /**
     * Created on the first onCustomAction call; keys are action names, and values are the
     * instances reused for every later call with that name.
     */
    private static Map<String, ActionImplement> m_ActionMap;

    /**
     * Names are compared exactly and case-sensitively; an unknown name is logged and yields null,
     * and a null name throws from name.equals.
     */
    public static ActionImplement createActionImplement(String name) {
        if (name.equals("getAppId")) {
            return new ActionGetAppId();
        } else if (name.equals("getChannelId")) { 
            return new ActionGetChannelId();
        } else if (name.equals("getChannelType")) { 
            return new ActionGetChannelType();
        } else if (name.equals("getLoginExt")) { 
            return new ActionGetLoginExt();
        } else if (name.equals("getPayInfo")) { 
            return new ActionGetPayInfo();
        } else if (name.equals("onKeyDown")) { 
            return new ActionOnKeyDown();
        } else if (name.equals("getInitParamByName")) { 
            return new ActionGetInitParamByName();
        } else if (name.equals("showNote")) { 
            return new ActionShowNote();
        } else if (name.equals("isSupportUserCenter")) { 
            return new ActionIsSupportUserCenter();
        } else if (name.equals("userCenter")) { 
            return new ActionUserCenter();
        } else if (name.equals("submitUserInfo")) {
            return new ActionSubmitUserInfo();
        } else if (name.equals("submitUserInfoExt")) {
            return new ActionSubmitUserInfoExt();
        } else if (name.equals("reInit")) {
            return new ActionReInit();
        } else if (name.equals("getSubChannelID")) {
            return new ActionGetSubChannelID();
        }
        System.out.println("action:" + name + " not implement");
        return null;
    }

    
    public static String onCustomAction(SDKBase base, Map globalParams, Map initParams, Map extraParams, String action, HashMap params, SDKInterface.CustomActionCallBack callback) {
        String ret = null;
        System.out.println("action called:" + action);
        if (m_ActionMap == null) {
            m_ActionMap = new HashMap<String, ActionImplement>();
        } 
        if (m_ActionMap.containsKey(action)) {
            ActionImplement impl = m_ActionMap.get(action);
            // Entries are stored only after this same check passes at creation, so cached entries
            // pass it here.
            if (impl.getActionName().equals(action)) {
                ret = impl.onAction(base, globalParams, initParams, extraParams, action, params, callback);
            } else {
                System.out.println("actionImplement name not equal with function name:" + action);
            }
        } else {
            //此处动态创建
            ActionImplement impl = createActionImplement(action);
            // For example, "getAppId" is absent at first, so ActionGetAppId is built, stored under
            // "getAppId" and run; the next "getAppId" call takes the cached branch above.
            if (impl != null && impl.getActionName().equals(action)) {
                m_ActionMap.put(action, impl);
                ret = impl.onAction(base, globalParams, initParams, extraParams, action, params, callback);
            } else {
                // Reached both for unknown names, where impl is null, and for a name mismatch;
                // nothing is cached, so the next call tries creation again.
                System.out.println("actionImplement name not equal with function name:" + action);
            }

        }
        return ret;
    }
}
