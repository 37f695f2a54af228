/*
 * Queue status bound from JSON by JSONField keys: state, wait time, counts of users ahead, ttl and
 * an instance queue.
 */
package com.alibaba.cloudgame.service.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CGSlotObj implements Serializable {
	// 排队状态
	@JSONField(name = "slotstate")
	public int slotstate;
	@JSONField(name = "timeToWait")
	public long timeToWait;
	@JSONField(name = "usersBefore")
	public int usersBefore;
	@JSONField(name = "usersBeforeInGame")
	public int usersBeforeInGame;
	@JSONField(name = "vipUserBefore")
	public int vipUserBefore;
	@JSONField(name = "maxUsersBefore")
	public int maxUsersBefore;
	@JSONField(name = "vipUserBeforeInGame")
	public int vipUserBeforeInGame;
	@JSONField(name = "ttl")
	public int ttl;
	@JSONField(name = "mixGameId")
	public String mixGameId;
	/**
	 * Transient, so Java serialization drops it and a deserialized copy has null here.
	 */
	@JSONField(name = "instanceQueue")
	public transient List<CGInstanceQueueObj> instanceQueue;


	/**
	 * Static but not final, so these are read at run time and not inlined.
	 */
	public static int STATE_WAITING = 1;
	public static int STATE_DISPATCHEDG = 2;
	public static int STATE__CANCEL = 3;
	public static int STATE_STOPED = 4;
}
