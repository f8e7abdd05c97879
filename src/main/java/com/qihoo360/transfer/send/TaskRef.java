/*
 * Identifiable implementation whose only state is its owning SendDataCenter.
 */
package com.qihoo360.transfer.send;

final class TaskRef implements Identifiable {
    final SendDataCenter owner;

    TaskRef(SendDataCenter dataSender) {
        this.owner = dataSender;
    }
}
