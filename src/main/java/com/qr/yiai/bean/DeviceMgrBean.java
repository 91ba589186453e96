/*
 * One row of the device management list. It implements Serializable so it can be passed through an
 * Intent or Bundle.
 */
package com.qr.yiai.bean;

import java.io.Serializable;

/**
 * 设备管理列表信息
 */
public class DeviceMgrBean implements Serializable {
	/*
	id 用户设备id
	did 设备编号
	mac_num 设备mac号
	device_name 设备名称
	status 设备状态 (0未连接 1正常 2故障 3已更换芯片)
	 */
	private String id,did,mac_num,device_name;
	/**
	 * Status is an int code, for example 2 for faulty and 3 for a replaced chip. 0 is also the
	 * value before any status is set, so an unset status reads as not connected.
	 */
	private int status;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getMac_num() {
		return mac_num;
	}
	public void setMac_num(String mac_num) {
		this.mac_num = mac_num;
	}
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
