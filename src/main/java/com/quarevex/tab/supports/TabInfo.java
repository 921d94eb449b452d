/*
 * Describes one tab: its tag, the fragment class to build and that fragment's arguments, while the
 * fragment and the parent resource id are filled in later by TabManager.
 */
package com.quarevex.tab.supports;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo 
{
    public String tag; 
    public Class clss;
    public Bundle bundle;
    public Fragment fragment;
    public int parentResourceId;
    
    public TabInfo(String pTag, Class pClass, Bundle pBundle) 
    {        
        tag = pTag;
        clss = pClass;
        bundle = pBundle;        
    } 
}
