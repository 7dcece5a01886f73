/*
 * Holds one off-timer entry tying a device MAC address and start time to user, device and group
 * ids, as a Serializable bean with one getter and setter per field.
 */
package com.nornedor.plus.info.model;

import java.io.Serializable;
import java.util.Date;

public class DeviceOffTimerRecord implements Serializable {
	
	/**
	 * A fixed version id lets serialized records stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -4418937810218139443L;
	private Long id;
	private String mac;
	private Date startTime;
	private Long userId;
	private Long deviceId;
	private Long groupId;

	
	public Long getDeviceId() {
		return deviceId;
	}
	public Long getGroupId() {
		return groupId;
	}
	public Long getId() {
		return id;
	}
	public String getMac() {
		return mac;
	}
	public Date getStartTime() {
		return startTime;
	}
	public Long getUserId() {
		return userId;
	}
	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}
	public void setId(Long id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	/**
	 * The Date is stored as given, not copied.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	
	
}
