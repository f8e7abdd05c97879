/*
 * Loads a native benchmark library once, at class initialization, and wraps its native CPU,
 * memory, OpenGL, heat and path-based benchmark calls in instance methods reached through a lazily
 * created singleton. If neither load succeeds, calling any wrapper throws UnsatisfiedLinkError
 * from the native method.
 */
package com.talrobex.benchmark.jni;

import com.qihoo360.transfer.business.recycle.util.CpuInfoUtil;

public class TalrobexNativeLib {

	private TalrobexNativeLib() {
	}

	private static TalrobexNativeLib mInstance = null;

	public static TalrobexNativeLib getInstance() {

		if (mInstance == null) {
			mInstance = new TalrobexNativeLib();
		}

		return mInstance;
	}

	/**
	 * Set true by whichever loader succeeds; stays false if both fail.
	 */
	private static boolean gLoadEngine = false;

	static {
		// The fallback matters when the core-count query throws or the v7 library is missing; it
		// loads the same base library used for six or fewer cores.
		if (!loadLibScore())
			loadLibScore_v6();
	}

	public static boolean loadLibScore(){

		try{
			int coreNum = CpuInfoUtil.getCpuCoreCount();

			// Counts above 20 are divided by ten with integer division: 40 becomes 4 and picks the
			// base library, while 80 becomes 8 and picks v7.
			if(coreNum > 20){
				coreNum = coreNum/10;
			}

			// Seven or more cores select the v7 library.
			if(coreNum > 6)
				System.loadLibrary("ldsBench_v7_1");
			else
				System.loadLibrary("ldsBench_1");

			gLoadEngine = true;
			return true;
		}catch (UnsatisfiedLinkError e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Either failure is printed, and gLoadEngine is left unchanged.
		return false;
	}

	public static boolean loadLibScore_v6() {
		try{
			System.loadLibrary("ldsBench_1");
			gLoadEngine = true;
			return true;
		}catch (UnsatisfiedLinkError e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final int BENCH_VERSION = 1;

	private static native int getCPUCoreCount();

	private static native int getCPUId();

	private static native String getCPUFamily();

	private static native String getCPUFeature();

	private static native int RunInteger(int array_size);

	private static native int RunFloat(int array_size);

	private static native void Init(int width);

	private static native void Resize(int width, int height);

	private static native boolean Render();

	private static native void StopBench();

	private static native int RunMemory(int array_size);

	private static native int GetScore();

	private static native void Pause();

	private static native void Done();

	private static native void setPath(String path);

    private static native void setImagePath(String path);

	private static native void startHeat(int time);

	private static native void stopHeat();

	/**
	 * Takes a file path and a memory size in megabytes, which runBonnie passes through unchanged.
	 */
	private static native int RunBonnie(String path, int memMBytes);

	public final int getCpuID() {

		return getCPUId();
	}

	public final int getCpuCoreNum() {

		return getCPUCoreCount();
	}

	public String getCpuFeature() {

		return getCPUFeature();
	}

	public String getCpuFamily() {

		return getCPUFamily();
	}

	public int runInteger(int array_size) {

		return RunInteger(array_size);
	}

	public int runFloat(int array_size) {

		return RunFloat(array_size);
	}

	/**
	 * memSize goes to the native side as its array size argument.
	 */
	public int runMemory(int memSize) {

		return RunMemory(memSize);
	}
	public void stopBench() {

		StopBench();
	}

	public final void SetPath(String pkPath) {

		setPath(pkPath);
	}

    public final void SetImagePath(String pkPath){
        setImagePath(pkPath);
    }

	public final void StartHeat(int heatSec) {

		startHeat(heatSec);
	}

	public final void StopHeat() {

		stopHeat();
	}

	public final void openGLInit(int width) {

		Init(width);
	}

	public final void openGLResize(int width, int height) {

		Resize(width, height);
	}

	public final boolean openGLRender() {

		return Render();
	}

	public final void openGLPause() {

		Pause();
	}

	public final void openGLDone() {

		Done();
	}

	public final int openGLGetScore() {

		return GetScore();
	}

	public int runBonnie(String filePath, int memSize)
	{
		return RunBonnie(filePath,memSize);
	}
}
