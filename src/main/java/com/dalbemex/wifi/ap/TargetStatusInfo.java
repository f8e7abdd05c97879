/*
 * Holds the mutable state that the access point callbacks and tasks share: the circle info, the
 * result handler and the task status they update. Every field is public and nothing here locks, so
 * readers and writers depend on the order in which callers touch them.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.nearfield.callback.ResultHandler;
import com.dalbemex.nearfield.dao.ShareCircleInfo;

public final class TargetStatusInfo {

	// 正在执行的任务类型
	public int taskType;

	// 正在执行的业务结果回调接收者
	public ResultHandler resultHandler;
	// 当前正在执行的WiFi热点上下文信息
	public ShareCircleInfo shareCircleInfo;

	public boolean ready = false;

	// 任务可取消标志
	public boolean cancelled = false;

	// 运行时状态
	public int taskStatus = 0;

	// 任务参数
	public long taskTime;

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final String toString() {
		// ready, cancelled and taskTime are left out of the string.
		return "TargetStatusInfo [statusTaskType=" + taskType
				+ ", resultHandler=" + resultHandler + ", shareCircleInfo="
				+ shareCircleInfo + ", taskStatus=" + taskStatus + "]";
	}

	// -------------------------------------------------------------------------------------------------------------------

}
