/*
 * Works out which platform views to hide and sizes the ones left. A process-wide instance holds a
 * list of channel names to hide, seeded with "vk" and replaceable by setHidePlatformList.
 * getHideIndices turns those names into slot numbers, getHideIds turns slots into pairs of ids
 * from the caller's list, and setSupportPlatformByServer hides those ids and resizes the rest.
 * getHideIds and setHidePlatformList both lock on the instance, so a list swap never happens
 * partway through a hide computation.
 */
package com.fennolor.sdk.plugin.UI;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 控制平台显示列表
 *
 */
public class ZLUIConfig {

	/**
	 * Channel names to hide; when null, getHideIndices logs an error and hides nothing.
	 */
	private List mHidePlatformList = null;
	private static ZLUIConfig mInstance = null;
	/**
	 * Not read here; getSdkCheckHidePlatformList hands out this list itself, not a copy.
	 */
	private List mSdkCheckHidePlatformList = new ArrayList();
	/**
	 * Height in dp given to each resized visible view.
	 */
	private static int rowHeight = 40;

	/**
	 * Creates the instance once, under a lock on the class, and seeds its hide list with "vk".
	 */
	public static ZLUIConfig getInstance() {
		if (mInstance == null) {
			synchronized (ZLUIConfig.class) {
				if (mInstance == null) {
					mInstance = new ZLUIConfig();
					mInstance.mHidePlatformList = new ArrayList();
					mInstance.mHidePlatformList.add("vk");
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Maps a channel name to slot 0, 1 or 2, or to -1 for any other name; matching is exact and
	 * case-sensitive, and a null channel throws.
	 */
	private int getPlatformIndex(String channel)
	{
		if (channel.equals("fennolor") || channel.equals("wechat") ||channel.equals("facebook")) {
			return 0;
		}else if(channel.equals("qq") || channel.equals("googleplay"))
		{
			return 1;
		}else if (channel.equals("sina") || channel.equals("vk"))
		{
			return 2;
		}
		return -1;
		
	}
	
	private int getPlatformIndex(boolean hasFennolor,String channel)
	{
		int defaultIndex = getPlatformIndex(channel);
		if (defaultIndex == - 1) {
			return defaultIndex;
		}
		
		// Without fennolor every slot moves up by one, e.g. "vk" is slot 2 with fennolor and 3
		// without.
		return hasFennolor? defaultIndex:(defaultIndex + 1);
		
	}

	/**
	 * Returns the distinct slot numbers of the hide list in list order, e.g. ["vk","sina"] with
	 * fennolor gives [2].
	 */
	private List<Integer> getHideIndices(boolean hasFennolor) {
		
		List<Integer> platformList = new ArrayList<Integer>();
		
		if (mHidePlatformList != null) {			
			for (String hidePlatform : (List<String>)mHidePlatformList) {
				int i = getPlatformIndex(hasFennolor,hidePlatform);
				// A slot is hidden once, even when two channels (e.g. "sina" and "vk") or a
				// repeated name map to it.
				if (i != -1 && !platformList.contains(i)) {
					platformList.add(i);
				}
			}
		}else {
			LogUtil.LogE("ShowPlatformList Is Null");
		}
		
			
		return platformList;
	}
	
	/**
	 * Reads platformIds as pairs, slot i owning positions 2i and 2i+1, and returns the ids of each
	 * hidden slot; lastIndex1 and lastIndex2 track the last two positions still in play.
	 */
	public List getHideIds(boolean hasFennolor,List platformIds)
	{
		synchronized (this) {
			List hideIds = new ArrayList();
			int lastIndex1 = platformIds.size() -2;
			int lastIndex2 = platformIds.size() - 1;
			// hide index
			for (Integer hideIndex : getHideIndices(hasFennolor)) {
				int index1 = hideIndex*2;
				int index2 = index1+1;
				//最后一个单数
				if (index1 == lastIndex2) {
					if (lastIndex1 >= 0){
						hideIds.add(platformIds.get(lastIndex1));
					}
					//将指定的index移到前面来。
					lastIndex2 = lastIndex2 -2;
					lastIndex1 = lastIndex1 -2;
				}else {
					LogUtil.LogD("ZLUiConfig hide index:"+index2);
					if (index2 >= 0 ) {
						hideIds.add(platformIds.get(index2));
					}
				}
				
				if (index2 == lastIndex1) {
					
					//数列空出位,向前进一格
					lastIndex1 = lastIndex1-2;
				}
				
				LogUtil.LogD("ZLUiConfig hide index:"+index1);
				if (index1 >= 0) {
					hideIds.add(platformIds.get(index1));
				}
							
				
			}			
			return hideIds;
		}
	}

	/**
	 * @return the mSdkCheckHidePlatformList
	 */
	public List getSdkCheckHidePlatformList() {
		return mSdkCheckHidePlatformList;
	}

	/**
	 * @param mHidePlatformList the mHidePlatformList to set
	 */
	public void setHidePlatformList(List mHidePlatformList) {
		synchronized (this) {
			this.mHidePlatformList = mHidePlatformList;
		}
	}
	
	/**
	 * Views sit two per column, so row is the column count and width splits totalWidth among
	 * columns less one unit per gap, e.g. 5 visible and totalWidth 300 give row 3 and width (300 -
	 * 2) / 3 = 99.
	 */
	public void setSupportPlatformByServer(boolean hasFennolor,LinearLayout layout,List allIds,int totalWidth)
	{
		int totalSize = allIds.size();
		List hideIds = getHideIds(hasFennolor,allIds);
		int currentNum = totalSize - hideIds.size();
		if (currentNum<1) {
			//全部隐藏
			for (Object platformId : allIds) {
				
				View view =  layout.findViewById((Integer)platformId);
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
			
		}else {
			
			int row=(currentNum+1)/2;
			int width = (totalWidth - (row - 1))/row;
			int visibleCount  = 0;
			for (Object  platformId: allIds) {
				View view =  layout.findViewById((Integer)platformId);
				if (view != null) {
					// Made VISIBLE first so views hidden by an earlier call come back when the
					// hide list changes.
					view.setVisibility(View.VISIBLE);
					// contains compares with equals, so ids match by value.
					if (hideIds.contains(platformId)) {
						
						LogUtil.LogD("ZLUIConfig setSupportPlatformByServerhide view id :"+platformId);
						view.setVisibility(View.GONE);
					}else {
						visibleCount++;
						// Only the 1st, 3rd, 5th visible view is resized, with width and
						// rowHeight converted from dp to pixels.
						if(visibleCount % 2 != 0)
						{
							ViewGroup.LayoutParams params = view.getLayoutParams();
							params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,width,FennoLorSDK.getCurContext().getResources().getDisplayMetrics());
							params.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,rowHeight,FennoLorSDK.getCurContext().getResources().getDisplayMetrics());
							view.setLayoutParams(params);
						}
						
						
					}
								
				}

			}
			
		}

	}

}
