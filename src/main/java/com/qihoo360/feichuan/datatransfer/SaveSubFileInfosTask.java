/*
 * Runnable that saves the child records of one folder entry through DataCenter's database
 * operator; it reads fileInfo.subFileInfos when it runs, so children removed earlier are not
 * saved.
 */
package com.qihoo360.feichuan.datatransfer;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;

class SaveSubFileInfosTask implements Runnable {
    SaveSubFileInfosTask(SaveGroupInfoTask saveGroupInfoTask, History_FileInfo fileInfo) {
        this.parent = saveGroupInfoTask;
        this.fileInfo = fileInfo;
    }

    final SaveGroupInfoTask parent;
    final History_FileInfo fileInfo;

    @Override
    public void run() {
        DataCenter.getInstance().getDbOperator().saveFileInfos(fileInfo.subFileInfos);

    }
}
