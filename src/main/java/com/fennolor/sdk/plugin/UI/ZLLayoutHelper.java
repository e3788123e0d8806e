/*
 * Sets to GONE each view in a LinearLayout whose id is in the list; entries must be Integer ids,
 * and ids that match no view are skipped.
 */
package com.fennolor.sdk.plugin.UI;

import android.view.View;
import android.widget.LinearLayout;

import com.fennolor.sdk.util.LogUtil;

import java.util.List;

public class ZLLayoutHelper {
	
	public static void HideViewByAlignLift(LinearLayout parentLayout,List hideViewIds)
	{
		for (Object viewId : hideViewIds) {
			View hideView = parentLayout.findViewById((Integer)viewId);	
			LogUtil.LogD("ZLLayoutHelper hide view id :"+viewId);
			
            if (null != hideView) {
                hideView.setVisibility(View.GONE);
            }
		}
	}
		
}
