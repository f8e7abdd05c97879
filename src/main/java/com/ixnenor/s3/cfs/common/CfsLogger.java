/*
 * Process-wide logger whose static state is shared by one lazily created instance. The getInstance
 * variants mark logging as custom. On the first call with a non-empty directory and file name,
 * they also set up a file appender and an Android log appender. getLOGInstance marks logging as
 * non-custom, and after that the instance methods drop every message. Each getter call rewrites
 * the custom flag even after the instance exists, so the most recent call decides whether later
 * messages are written. The class name and log setup are fixed by the first call only.
 */
package com.ixnenor.s3.cfs.common;

import android.util.Log;

import com.qihoo360.qikulog.AndroidLogAppender;
import com.qihoo360.qikulog.FileAppender;
import com.cloudsync.android.common.log.LogImpl;
import com.qihoo360.qikulog.MultipleAppender;

import java.io.File;

public  class CfsLogger {
	
	public static final int DISABLED = -1;
	
	public static final int ERROR = 0;
	
	public static final int WARN = 1;
	
	public static final int INFO = 2;
	
	public static final int DEBUG = 3;
    
    public static final int TRACE = 4;
    
    private static String className="";
    
    /**
     * Null until the first getter call; once set, syncInit does nothing, so later class, path or
     * level arguments are ignored.
     */
    private static CfsLogger init = null;
    
	private static LogImpl mLogImpl = new LogImpl();

	//标识是否自定义日志写入路径
    private static boolean isCustomLog = false;
	
	private static void syncInit(Class fClass,String logDirPath, String logFileName,int level){
		if(init == null){
			init = CfsLoggerHolder.instance;			
			if(isCustomLog==false || logDirPath == null || logFileName == null
				|| logDirPath.length() <=0 || logFileName.length() <= 0){
				className=fClass.getName();
				return;
			}
			initCfsLog(fClass,logDirPath, logFileName, level);
		}
	}
	
	public static CfsLogger getInstance(Class fClass,String logDirPath, String logFileName){
		isCustomLog = true; //标识为自定义日志
		if(init == null){
			// Defaults the level to ERROR when the caller gives none.
			int level = CfsLogger.ERROR;
			syncInit(fClass,logDirPath, logFileName, level);	
		}
		return init;
	}
	
	public static CfsLogger getInstance(Class fClass,String logDirPath, String logFileName,int level){
		isCustomLog = true; //标识为自定义日志
		if(init == null){
			syncInit(fClass,logDirPath, logFileName, level);
		}
		return init;
	}
	
	//使用android 自带的日志
	public static CfsLogger getLOGInstance(Class fClass){
		isCustomLog = false; //标志为系统自带日志
		if(init == null){
			syncInit(fClass,null, null, CfsLogger.INFO);
		}
		return init;
	}
	
	private static void initCfsLog(Class fClass,String logDirPath, String logFileName,int level){
		className=fClass.getName();
		File fPath = new File(logDirPath);
		if(fPath.exists() == false){
			fPath.mkdirs();
		}

		MultipleAppender appender = new MultipleAppender();  
        FileAppender  fileAppender = new FileAppender(logDirPath, logFileName, 3);
        // Caps each log file at 1024*1024 = 1048576 bytes.
        fileAppender.setMaxFileSize(1024*1024l);
        appender.addAppender(fileAppender);
        appender.addAppender(new AndroidLogAppender("CFSAndroidClient"));
		mLogImpl.initLog(appender,level);
	}
	
	public void debug(String msg){
		// Skipped unless the most recent getter call was a getInstance variant.
		if(isCustomLog)
		mLogImpl.debug(className,msg);
	}
	
	public void info(String msg){
		if(isCustomLog)
		mLogImpl.info(className,msg);
	}

	public void error(String msg){
		if(isCustomLog)
		mLogImpl.error(className, msg);
	}
	
	public void error(String msg,Throwable e){
		if(isCustomLog)
		mLogImpl.error(className, msg,e);
	}
	
	/**
	 * Closes the file set up by initCfsLog through the shared LogImpl, then notes the close in the
	 * Android log.
	 */
	public static void closeLog(){
		mLogImpl.closeLogFile();
		Log.i("closeLogFile", "Close CfsLogger "+" " +" Log "+ "xxx");
	}

	//Bill Pugh方式实现单例模式

	static class CfsLoggerHolder {
		//由final修饰 标识只读
	    static final CfsLogger instance = new CfsLogger();

	    private CfsLoggerHolder(){};
	}
}
