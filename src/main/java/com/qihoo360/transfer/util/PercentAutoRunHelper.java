/*
 * Drives an automatic progress percentage on an XThread. After Start, the worker adds
 * perIncreasePercent every totalTime/percentDistance ms, staying below percentDistance and then
 * idling in 10 s sleeps. End works out a finishing pace from the remaining time and raises the
 * stop flag, after which the worker steps the rest at that pace and returns. Steps go through
 * thread.invoke with INVOKE_ON_AUTORUN_PERCENT, onInvoke hands each value to the listener, and
 * onThreadComplete reports percentDistance as the end.
 */
package com.qihoo360.transfer.util;

import com.qihoo360.transfer.lib.impl.XThread;
import com.qihoo360.transfer.lib.intf.IXThreadListener;

/**
 * 百分比自动运行的辅助类
 *
 */
public class PercentAutoRunHelper implements IXThreadListener {

	// 指定总的运行时间
	private long totalTime = 0;
	// 指定时间内的百分比区间
	private long percentDistance = 0;

	private IPAutoRunListener iplistener = null;
	private XThread thread = null;

	// 判断是否正在运行中
	private boolean bRunningHelper = false;
	// 是否终止线程
	private boolean bStopProcess = false;

	// 每个百分比延迟的时间
	private long perDelaytime = 0;
	// 每次增加的百分比
	private long perIncreasePercent = 1;
	private int INVOKE_ON_AUTORUN_PERCENT = 2;

	public void setAutoRunListener(IPAutoRunListener listener) {
		this.iplistener = listener;
	}

	/**
	 * 开始运行
	 * 
	 * @param tatolTime
	 *            指定总的运行时间，毫秒为单位
	 * @param percentDistance
	 *            指定时间内的百分比区间
	 */
	public boolean Start(long tatolTime, long percentDistance) {
		boolean ret = true;
		// Refuses with no listener, while already running, or when percentDistance is not
		// positive; that last guard keeps onThreadWork from dividing by zero.
		if (iplistener == null || bRunningHelper || percentDistance <= 0) {
			ret = false;
		} else {
			// Reset so the finishing loop runs only if this run's End supplies a positive
			// completeTime.
			perDelaytime = 0;

			totalTime = tatolTime;
			this.percentDistance = percentDistance;

			bStopProcess = false;
			bRunningHelper = true;
			thread = new XThread();
			thread.start(this);

			iplistener.OnPercentStart();
		}
		return ret;
	}

	/**
	 * 结束运行
	 */
	public void End(long completeTime) {
		// 计算结束剩余的时间和每个百分比需要的时间
		if (completeTime > 0 && percentDistance > 0) {
			// Example: completeTime 1000 and percentDistance 100 give 10 ms, raised to 50 ms;
			// bigTimes is 20, so each step adds 5 percent.
			perDelaytime = completeTime / percentDistance;
			if (perDelaytime <= 50) {
				perDelaytime = 50;
				long bigTimes = Math.max(1, completeTime / perDelaytime);
				perIncreasePercent = Math.max(1, percentDistance / bigTimes);
			}
		}
		// 停止整个线程
		bStopProcess = true;
		// Interrupting wakes the worker from its sleep so it sees bStopProcess without waiting out
		// a 10 s nap.
		if(thread != null){
			thread.interrupt();
		}
	}

	@Override
	public void onThreadWork() {
		long percent = 0;
		// For example, totalTime 10000 and percentDistance 100 give 100 ms per step; a totalTime
		// below percentDistance gives 0.
		long totalPerTime = totalTime / percentDistance;

		while (true) {
			if (bStopProcess) {
				break;
			}
			try {
				Thread.sleep(totalPerTime);
			} catch (Exception ex) {

			}
			// percent never reaches percentDistance here: with a step of 1 and a distance of 100
			// it stops at 99.
			if ((percent + perIncreasePercent) < percentDistance) {
				percent += perIncreasePercent;

				thread.invoke(INVOKE_ON_AUTORUN_PERCENT, percent);
			} else {
				try {
					Thread.sleep(1000 * 10);
				} catch (Exception ex) {

				}
			}
		}
		// 循环跳出，执行接下俩的操作
		while (perDelaytime > 0) {
			try {
				Thread.sleep(perDelaytime);
			} catch (Exception ex) {

			}
			if ((percent + perIncreasePercent) < percentDistance) {
				percent += perIncreasePercent;

				thread.invoke(INVOKE_ON_AUTORUN_PERCENT, percent);
			} else {
				break;
			}
		}
	}

	@Override
	public void onThreadStop() {

	}

	@Override
	public void onThreadComplete() {
		// Clearing the flag lets Start be called again.
		bRunningHelper = false;
		iplistener.OnPercentEnd(percentDistance);
	}

	@Override
	public void onInvoke(int what, Object attached) {
		long percent = (Long) attached;
		iplistener.OnAutoRunPercent(percent);
	}

	public static interface IPAutoRunListener {
		public void OnPercentStart();

		public void OnAutoRunPercent(long percent);

		public void OnPercentEnd(long percent);
	}
}
