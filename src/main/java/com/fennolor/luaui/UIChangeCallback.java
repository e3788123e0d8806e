package com.fennolor.luaui;

/**
 * Tells the owner of a LuaUIManager which view ids are gone.
 */
public interface UIChangeCallback {
	void onViewClear();

	void onViewRemove(int uiId);
}
