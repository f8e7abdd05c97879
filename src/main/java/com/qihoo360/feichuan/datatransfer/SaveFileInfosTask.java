/*
 * Runnable that saves a list of file records through DataCenter's database operator; the list is
 * held by reference, so whatever it contains when run executes is what gets saved.
 */
package com.qihoo360.feichuan.datatransfer;

import com.qihoo360.feichuan.engine.DataCenter;

import java.util.List;

class SaveFileInfosTask implements Runnable {
    SaveFileInfosTask(DataTransferCenter dataTransferCenter, List list) {
        this.center = dataTransferCenter;
        subFiles = list;
    }

    final DataTransferCenter center;
    final List subFiles;

    @Override
    public void run() {
        //异步保存文件到数据库中
        DataCenter.getInstance().getDbOperator().saveFileInfos(subFiles);
    }
}
