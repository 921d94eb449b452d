/*
 * Keeps a TabHost and a map of TabInfo keyed by tab title in step, and creates, attaches and
 * detaches each tab's fragment through the host fragment's child fragment manager. addTab
 * registers a tab and detaches any fragment already found under its tag. onTabChanged then
 * detaches the last tab's fragment and attaches or creates the chosen one in a single transaction.
 */
package com.quarevex.tab.supports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.synebex.LorneFen.R;

import java.util.HashMap;

public class TabManager
{
	private Fragment _Fragment;
	private TabHost _TabHost;
	private HashMap<String, TabInfo> _TabHashMap;
	private TabInfo _LastTab = null;
	private FragmentActivity _TabMainActivity;
		
	public TabManager(Fragment pFragment, TabHost pTabHost)
	{
		_Fragment = pFragment;
		// The activity is read only once, here, so the fragment must already be attached to one
		// when the manager is built; addTab uses it to load icons and onTabChanged uses it to
		// instantiate fragments.
		_TabMainActivity = _Fragment.getActivity();
		_TabHost = pTabHost;
		_TabHashMap = new HashMap<String, TabInfo>();
	}
	
	private FragmentManager getSupportFragmentManager () 
	{
        return _Fragment.getChildFragmentManager();
    }
	
	public TabInfo getTabInfo(String pTag) 
	{
        return _TabHashMap.get(pTag);
	}
	
	public int getTabCount() 
	{
        return _TabHashMap.size();
	}
	
	public TabInfo getLastTab() 
	{
        return _LastTab;
	}
	
	public void setLastTab(TabInfo pTabInfo) 
	{
        _LastTab = pTabInfo;
	}
	
	public void addTab(String pTabTitle, int pTabIconId ,Bundle pBundle, Class pFragmentClass, int parentResourceId)
	{
		TabInfo _TabInfo = new TabInfo(pTabTitle, pFragmentClass, pBundle);

		_TabHost.newTabSpec(pTabTitle).setIndicator(pTabTitle, _TabMainActivity.getResources().getDrawable(pTabIconId));

		TabHost.TabSpec _TabSpec = _TabHost.newTabSpec(pTabTitle).setIndicator(pTabTitle, _TabMainActivity.getResources().getDrawable(pTabIconId)).setContent(new TabFactory(_TabMainActivity));
		
        _TabSpec.setContent(new TabFactory(_TabMainActivity));
        
        // A fragment the child manager already holds under this tag is reused rather than rebuilt,
        // because onTabChanged attaches it instead of instantiating a new one.
        _TabInfo.fragment = getSupportFragmentManager().findFragmentByTag(_TabSpec.getTag());
        _TabInfo.parentResourceId = parentResourceId;
        // Check to see if we already have a fragment for this tab.
        // If so, deactivate it.
        if (_TabInfo.fragment != null && !_TabInfo.fragment.isDetached())
        {
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(_TabInfo.fragment);
            ft.commit();            
        }
        
        // Each new tab becomes the last tab, so an onTabChanged for the tag added last does
        // nothing; a repeated title replaces the earlier map entry.
        _LastTab = _TabInfo;
        _TabHashMap.put(pTabTitle, _TabInfo);
        _TabHost.addTab(_TabSpec);
	}
	
	
	public void onTabChanged(String tag) 
    {
		// Any exception is printed and swallowed. lastTab moves to the new tab only once the
		// commit has gone through.
		try
		{
			TabInfo _NewTab = getTabInfo(tag);
	
	        if (getLastTab() != _NewTab)
	        {
	            FragmentTransaction _fragment_trans  = getSupportFragmentManager().beginTransaction();
	
	            if (getLastTab() != null && getLastTab().fragment != null)
	            {
	            	_fragment_trans.detach(getLastTab().fragment);
	            }
	            
	            // An unknown tag gives null: the old fragment is still detached, and lastTab
	            // becomes null.
	            if (_NewTab != null)
	            {
	                if (_NewTab.fragment == null)
	                {
	                	// On the first visit only, the fragment is built from the stored class
	                	// name and bundle, then added to realtabcontent under the tab's tag, which
	                	// is the tag that findFragmentByTag in addTab looks for.
	                	_NewTab.fragment = Fragment.instantiate(_TabMainActivity, _NewTab.clss.getName(), _NewTab.bundle);
	                	_fragment_trans.add(R.id.realtabcontent, _NewTab.fragment, _NewTab.tag );
	                }
	                else
	                {
	                	_fragment_trans.attach(_NewTab.fragment);
	                }
	            }
	
	            _fragment_trans.commit();
	            setLastTab(_NewTab);
	        }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    }
	
	
}
