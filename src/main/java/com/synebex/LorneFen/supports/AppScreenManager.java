package com.synebex.LorneFen.supports;

import android.os.Bundle;

/**  
 *    All the request receivers Must Implement this Interface to use app screen switch features
 *    
 */
public interface AppScreenManager {

	/**
	 * @param fragmentTag
	 *   Which fragment you want to show on the app screen.
	 *   
	 * @param animTag
	 *    Animation tag to show the  target fragment
	 *    
	 * @param data
	 *    data to be sent
	 */
	public void showScreen(int fragmentTag, int animTag, Bundle data);
}
