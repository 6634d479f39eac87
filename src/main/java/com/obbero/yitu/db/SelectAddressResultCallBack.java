package com.obbero.yitu.db;

public interface SelectAddressResultCallBack {

	public void success(String address, String lat, String lng);

}
