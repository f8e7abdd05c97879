package com.qihoo360.transfer.download;

public interface IAppStatusListener {
	  /** 
	     * 安装应用 
	     * @param packageName 应用名字包 
	     */  
	    public void onAppInstall(String packageName);  
	      
	    /** 
	     * 卸载应用 
	     * @param packageName 应用名字包 
	     */  
	    public void onAppUninstall(String packageName);  
	      
	    /** 
	     * 替换了应用 
	     * @param packageName 应用名字包 
	     */  
	    public void onAppReplace(String packageName);  
	    
	    /**
	     * Called for each listener before the manual installer launches, ahead of the
	     * accessibility wait.
	     */
	    public void onShowAccessWindows();
}
