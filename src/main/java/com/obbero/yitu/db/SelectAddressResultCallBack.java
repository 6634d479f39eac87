/*
 * Callback that receives a chosen address with its longitude and latitude as strings.
 */
package com.obbero.yitu.db;

public interface SelectAddressResultCallBack {

	public void success(String lng, String lat, String address);

}
