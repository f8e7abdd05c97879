package com.qihoo360.transfer.ui.image;

/**
 * 双向链表节点
 */
final class LinkedNode {
    
    /**
     * 当前值
     */
    Object value;
    
    /**
     * 前一个
     */
    LinkedNode prev;
    
    /**
     * 下一个
     */
    LinkedNode next;
    
    /**
     * Links are stored as given; the neighbours' pointers are not updated here.
     */
    LinkedNode(Object value, LinkedNode prev, LinkedNode next) {
        this.value = value;
        this.prev = prev;
        this.next = next;
    }
}
