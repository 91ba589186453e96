/*
 * Carries the details of one device: its ids, status codes, time range, MAC number, TDS readings,
 * life values for filters 1 to 5, and a list of consumable entries. Most fields have only getters,
 * so none of the shown methods writes them. Only id, mac_num, stat_time, end_time, status and
 * level can be set here.
 */
package com.qr.yiai.bean;

import java.util.List;

/**
 * 设备详情bean
 */
public class DeviceDetailBean {
	/*
	did 设备id
	device_name 设备名称
	mac_num 设备mac号
	status 设备状态
	list 耗材生命值对象数组
		key 序号值
		title 耗材名称
		surplus 耗材剩余可用天数
		enday 耗材剩余滤芯值（%数值）
		used 耗材已经使用天数
	 */
	public class LxDetail{
		/**
		 * LxDetail is an inner, non-static class, so an instance needs an enclosing
		 * DeviceDetailBean. Its fields have no setters.
		 */
		private int key,surplus,enday,used;
		private String title;
		public int getUsed() {
			return used;
		}
		public int getSurplus() {
			return surplus;
		}
		public int getEnday() {
			return enday;
		}
		public String getTitle() {
			return title;
		}
		public int getKey() {
			return key;
		}
		
	}
	/**
	 * Stays null until it is filled. getList returns this same list object, so a caller's changes
	 * to it show up in the bean.
	 */
	private List<LxDetail> list;
	/**
	 * status and level are ints that read 0 when unset. device_status below is a separate string,
	 * and neither is derived from the other.
	 */
	private int did,status,level;
	private String stat_time,end_time,mac_num;
	private int id,filter_id;
	
	
	public int getDid() {
		return did;
	}
	public int getFilter_id() {
		return filter_id;
	}
	private String device_name,device_status,surplus_days,used_days;//设备名称、状态、剩余天数、使用天数 
	/**
	 * The TDS and life values are strings, so they must be parsed before any arithmetic. For
	 * example, filter1_life must be parsed before it can be compared with filter1_max_life.
	 */
	private String source_tds,prue_tds,filter1_life,filter2_life,filter3_life,filter4_life,filter5_life;//原水TDS、净水TDS、滤芯寿命
	/**
	 * Each filterN_max_life pairs with filterN_life above for the same slot N, from 1 to 5.
	 */
	private String filter1_max_life,filter2_max_life,filter3_max_life,filter4_max_life,filter5_max_life;//设备管理耗材信息
	public String getDevice_name() {
		return device_name;
	}
	public List<LxDetail> getList() {
		return list;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMac_num() {
		return mac_num;
	}
	public void setMac_num(String mac_num) {
		this.mac_num = mac_num;
	}
	public String getStat_time() {
		return stat_time;
	}
	public void setStat_time(String stat_time) {
		this.stat_time = stat_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getDevice_status() {
		return device_status;
	}
	public String getSurplus_days() {
		return surplus_days;
	}
	public String getUsed_days() {
		return used_days;
	}
	public String getSource_tds() {
		return source_tds;
	}
	public String getPrue_tds() {
		return prue_tds;
	}
	public String getFilter1_life() {
		return filter1_life;
	}
	public String getFilter2_life() {
		return filter2_life;
	}
	public String getFilter3_life() {
		return filter3_life;
	}
	public String getFilter4_life() {
		return filter4_life;
	}
	public String getFilter5_life() {
		return filter5_life;
	}
	public String getFilter1_max_life() {
		return filter1_max_life;
	}
	public String getFilter2_max_life() {
		return filter2_max_life;
	}
	public String getFilter3_max_life() {
		return filter3_max_life;
	}
	public String getFilter4_max_life() {
		return filter4_max_life;
	}
	public String getFilter5_max_life() {
		return filter5_max_life;
	}
}
