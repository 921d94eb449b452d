/*
 * Callback receiving a slider response string together with a result string.
 */
package com.synebex.LorneFen.interfaces;

public interface IResponse {
	public void sliderResponse(String response, String result);

}
