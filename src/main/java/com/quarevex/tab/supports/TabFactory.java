package com.quarevex.tab.supports;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty content view: the tab's fragment is shown in realtabcontent instead.
 */
public class TabFactory implements TabHost.TabContentFactory
{
	private final Context _Context;

	public TabFactory(Context pContext)
	{
		_Context = pContext;
	}

	public View createTabContent(String tag)
	{
		View v = new View(_Context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
