/*
 * Base network callbacks for connect and disconnect; both do nothing until overridden.
 */
package com.qr.yiai.tools.netstatus;

public class NetChangeObserver {
	/**
	 * 网络连接连接时调用
	 */
	public void onNetConnected(NetUtils.NetType type) {
	}
	/**
	 * 当前没有网络连接
	 */
	public void onNetDisConnect(){
		
	}
}
