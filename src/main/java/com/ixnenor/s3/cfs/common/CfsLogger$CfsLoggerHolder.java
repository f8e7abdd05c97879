package com.ixnenor.s3.cfs.common;

//Bill Pugh方式实现单例模式

class CfsLogger$CfsLoggerHolder {
	//由final修饰 标识只读
    static final CfsLogger instance = new CfsLogger();

    /**
     * Private constructor. The instance is built when this holder class is first loaded.
     */
    private CfsLogger$CfsLoggerHolder(){};
}
